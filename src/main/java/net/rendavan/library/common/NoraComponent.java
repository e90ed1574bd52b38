/*
 * Wraps a MutableComponent and implements Component by handing each interface method to it, so a
 * wrapper can be used wherever a Component is expected. The builder methods replace the wrapped
 * component with the result of a style call and return this, which allows chains such as
 * line("x").red().bold(). Wrappers are made only through the line() factories. The of() helpers
 * return plain components instead, so the builder methods are not available on what they return.
 */
package net.rendavan.library.common;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentContents;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;
import net.minecraft.util.FormattedCharSequence;

import org.jetbrains.annotations.NotNull;

/**
 * Helper class dedicated to creating MutableComponent<br><br>
 */
@Deprecated(since = "0.2.19", forRemoval = true)
public class NoraComponent implements Component {

  /**
   * Not final: every builder method stores the value returned by its style call here, so this
   * field always holds the latest result of a chain.
   */
  private MutableComponent component;

  private NoraComponent(String text) {
    this.component = Component.m_237113_(text);
  }

  private NoraComponent(MutableComponent component) {
    this.component = component;
  }

  private NoraComponent() {
    this.component = Component.m_237119_();
  }

  /**
   * Each overridden method reads the current wrapped component, so its result reflects every
   * builder call made before it.
   */
  @Override
  @NotNull
  public Style m_7383_() {
    return this.component.m_7383_();
  }

  @Override
  @NotNull
  public ComponentContents m_214077_() {
    return this.component.m_214077_();
  }

  @Override
  @NotNull
  public String getString() {
    return this.component.getString();
  }

  @Override
  @NotNull
  public List<Component> m_7360_() {
    return this.component.m_7360_();
  }

  @Override
  @NotNull
  public FormattedCharSequence m_7532_() {
    return this.component.m_7532_();
  }

  /**
   * Each named colour method behaves like color(ChatFormatting) with a fixed value, for example
   * red() passes ChatFormatting.RED to m_130940_.
   */
  public NoraComponent darkRed() {
    this.component = this.component.m_130940_(ChatFormatting.DARK_RED);
    return this;
  }

  public NoraComponent red() {
    this.component = this.component.m_130940_(ChatFormatting.RED);
    return this;
  }

  public NoraComponent gold() {
    this.component = this.component.m_130940_(ChatFormatting.GOLD);
    return this;
  }

  public NoraComponent yellow() {
    this.component = this.component.m_130940_(ChatFormatting.YELLOW);
    return this;
  }

  public NoraComponent darkGreen() {
    this.component = this.component.m_130940_(ChatFormatting.DARK_GREEN);
    return this;
  }

  public NoraComponent green() {
    this.component = this.component.m_130940_(ChatFormatting.GREEN);
    return this;
  }

  public NoraComponent aqua() {
    this.component = this.component.m_130940_(ChatFormatting.AQUA);
    return this;
  }

  public NoraComponent darkAqua() {
    this.component = this.component.m_130940_(ChatFormatting.DARK_AQUA);
    return this;
  }

  public NoraComponent darkBlue() {
    this.component = this.component.m_130940_(ChatFormatting.DARK_BLUE);
    return this;
  }

  public NoraComponent blue() {
    this.component = this.component.m_130940_(ChatFormatting.BLUE);
    return this;
  }

  public NoraComponent purple() {
    this.component = this.component.m_130940_(ChatFormatting.LIGHT_PURPLE);
    return this;
  }

  public NoraComponent darkPurple() {
    this.component = this.component.m_130940_(ChatFormatting.DARK_PURPLE);
    return this;
  }

  public NoraComponent white() {
    this.component = this.component.m_130940_(ChatFormatting.WHITE);
    return this;
  }

  public NoraComponent gray() {
    this.component = this.component.m_130940_(ChatFormatting.GRAY);
    return this;
  }

  public NoraComponent darkGray() {
    this.component = this.component.m_130940_(ChatFormatting.DARK_GRAY);
    return this;
  }

  public NoraComponent black() {
    this.component = this.component.m_130940_(ChatFormatting.BLACK);
    return this;
  }

  /**
   * bold() and italic() each build a style from Style.f_131099_ with one flag set to true and pass
   * it to m_130948_.
   */
  public NoraComponent bold() {
    this.component = this.component.m_130948_(Style.f_131099_.m_131136_(true));
    return this;
  }

  public NoraComponent italic() {
    this.component = this.component.m_130948_(Style.f_131099_.m_131155_(true));
    return this;
  }

  /**
   * The rgb int is passed through unchanged, for example 0xFF0000 for red.
   */
  public NoraComponent color(int rgb) {
    this.component = this.component.m_130948_(Style.f_131099_.m_178520_(rgb));
    return this;
  }

  public NoraComponent color(TextColor color) {
    this.component = this.component.m_130948_(Style.f_131099_.m_131148_(color));
    return this;
  }

  public NoraComponent color(ChatFormatting format) {
    this.component = this.component.m_130940_(format);
    return this;
  }

  /**
   * Returns this wrapper, not the appended argument, so the chain can go on.
   */
  public NoraComponent append(Component component) {
    this.component = this.component.m_7220_(component);
    return this;
  }

  public NoraComponent insertion(String text) {
    this.component = this.component.m_130948_(Style.f_131099_.m_131138_(text));
    return this;
  }


  /**
   * Starts from the component returned by m_237119_, not from a text literal.
   */
  public static NoraComponent line() {
    return new NoraComponent();
  }

  public static NoraComponent line(String text) {
    return new NoraComponent(text);
  }

  /**
   * Text may be null according to the annotation; it goes straight to m_130674_, and a plain
   * Component comes back, not a wrapper.
   */
  public static Component of(@Nullable String text) {
    return Component.m_130674_(text);
  }

  /**
   * Returns a MutableComponent, not a NoraComponent, so further styling must go through the
   * vanilla methods.
   */
  public static MutableComponent of(String text, ChatFormatting format) {
    return Component.m_237113_(text).m_130940_(format);
  }

  public static MutableComponent of(String text, Style style) {
    return Component.m_237113_(text).m_130948_(style);
  }

}
