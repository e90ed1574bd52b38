package net.rendavan.library.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.util.List;
import java.util.UUID;

import net.rendavan.library.NoraLib;
import net.rendavan.library.common.NoraLogger;

/**
 * 파일 생성, 쓰기, 지우기 등 작업을 도와주는 {@code class}입니다.
 * <p>
 *     이 {@code class}의 메소드는 모두 {@code static}
 * </p>
 */
public final class FileUtil {

    private static final NoraLogger LOGGER = NoraLib.logger(); // 기본 로거

    private FileUtil() {
        // NO-OP
    }

    /**
     * Path를 활용하여 create(File)를 호출합니다.
     *
     * @param path 파일 위치와 파일 이름
     * @return 생성 성공 여부
     * @see #create(File, NoraLogger)
     */
    public static boolean create(Path path) {
        return create(path, LOGGER);
    }

    /**
     * String을 활용하여 create(File)를 호출합니다.
     *
     * @param path 파일 위치와 파일 이름
     * @return 생성 성공 여부
     * @see #create(File, NoraLogger)
     */
    public static boolean create(String path) {
        return create(path, LOGGER);
    }

    /**
     * @param file 생성할 파일
     * @return 생성 성공 여부
     * @see #create(File, NoraLogger)
     */
    public static boolean create(File file) {
        return create(file, LOGGER);
    }

    /**
     * Path를 활용하여 create(File)를 호출합니다.
     *
     * @param path 파일 위치와 파일 이름
     * @param logger 로깅용 로거 {@code class}
     * @return 생성 성공 여부
     * @see #create(File, NoraLogger)
     */
    public static boolean create(Path path, NoraLogger logger) {
        NoraLib.confirmNotNull(path); // 인자값 검사

        return create(path.toString(), logger);
    }

    /**
     * String을 활용하여 create(File)를 호출합니다.
     *
     * @param path 파일 위치와 파일 이름
     * @param logger 로깅용 로거 {@code class}
     * @return 생성 성공 여부
     * @see #create(File, NoraLogger)
     */
    public static boolean create(String path, NoraLogger logger) {
        NoraLib.confirmNotNull(path); // 인자값 검사

        return create(new File(path), logger);
    }

    /**
     * 파일을 생성합니다.
     * <p>
     *     인자로 전달받은 File이 이미 존재하면 생성하지 않습니다.
     * </p>
     *
     * @param file 생성할 파일
     * @param logger 로깅용 로거 {@code class}
     * @return 생성 성공 여부
     */
    public static boolean create(File file, NoraLogger logger) {
        NoraLib.confirmNotNull(file); // 인자값 검사

        /*
         * 파일이 존재하면 생성할 필요가 없다.
         */
        if (file.exists()) {
            // Any existing path counts as success, even a directory, and nothing is logged.
            return true;
        }

        /*
         * 파일을 생성하는 과정.
         * 만일 부모 디렉토리가 존재하지 않는다면, 파일을 생성하는 데 오류가 난다.
         * 그렇기에 부모가 되는 디렉토리부터 생성하도록 한다.
         */
        try {
            File dir = file.getParentFile(); // 디렉토리 존재 여부를 검사

            // 만일 디렉토리가 없으면 생성
            if (dir != null && !dir.exists()) {
                if (!dir.mkdirs()) {
                    logger.error("Failed to create parent directories for file: {}", dir);
                    return false; // 디렉토리 생성 실패
                }
            }

            /*
             * 최종적으로, 파일을 생성한다.
             * 만일 파일을 생성하지 못했다면, 성공 여부를 False로 반환한다.
             */
            if (file.createNewFile()) {
                logger.info("File has been created: {}", file.getPath());
                return true;
            }
        } catch (IOException ex) {
            // Execution continues after the catch, so an IOException is logged twice: here with
            // the exception, then below with the path.
            logger.error("File creation failed: {}", ex);
        }

        /*
         * 오류가 발생한 경우, false 반환. 생성하지 못함.
         * 오류 원인을 꼭 알아자야 되므로, 로거로 정보 출력.
         */
        logger.error("Failed to create the file: {}", file.getPath());
        return false;
    }

    /**
     * 파일을 clear 합니다
     * <p>
     *     인자로 전달받은 File이 존재하지 않으면, 파일을 생성합니다.
     * </p>
     *
     * @param file clear 할 파일
     * @return clear 성공 여부
     * @see #createOrClear(File, NoraLogger)
     */
    public static boolean createOrClear(File file) {
        return createOrClear(file, LOGGER);
    }

    /**
     * 파일을 clear 합니다
     * <p>
     *     인자로 전달받은 File이 존재하지 않으면, 파일을 생성합니다.
     * </p>
     *
     * @param file clear 할 파일
     * @param logger 로깅용 로거 {@code class}
     * @return clear 성공 여부
     * @see #createOrClear(Path, NoraLogger)
     */
    public static boolean createOrClear(File file, NoraLogger logger) {
        NoraLib.confirmNotNull(file); // 인자값 검사

        // Path로 변환 후 실행
        return createOrClear(file.toPath(), logger);
    }

    /**
     * 파일을 clear 합니다
     * <p>
     *     인자로 전달받은 File이 존재하지 않으면, 파일을 생성합니다.
     * </p>
     *
     * @param path clear 할 파일에 대한 위치와 이름
     * @return clear 성공 여부 
     * @see #createOrClear(Path, NoraLogger)
     */
    public static boolean createOrClear(String path) {
        return createOrClear(path, LOGGER);
    }

    /**
     * 파일을 clear 합니다
     * <p>
     *     인자로 전달받은 File이 존재하지 않으면, 파일을 생성합니다.
     * </p>
     *
     * @param path clear 할 파일에 대한 위치와 이름
     * @param logger 로깅용 로거 {@code class}
     * @return clear 성공 여부
     * @see #createOrClear(Path, NoraLogger)
     */
    public static boolean createOrClear(String path, NoraLogger logger) {
        NoraLib.confirmNotNull(path); // 인자값 검사

        // Path로 변환 후 실행
        return createOrClear(Path.of(path), logger);
    }

    /**
     * 파일을 clear 합니다
     * <p>
     *     인자로 전달받은 File이 존재하지 않으면, 파일을 생성합니다.
     * </p>
     *
     * @param path clear 할 파일에 대한 위치와 이름
     * @return clear 성공 여부
     * @see #createOrClear(Path, NoraLogger)
     */
    public static boolean createOrClear(Path path) {
        return createOrClear(path, LOGGER);
    }

    /**
     * 파일을 clear 합니다
     * <p>
     *     인자로 전달받은 Path가 존재하지 않으면, 파일과 디렉토리부터 생성합니다.
     * </p>
     *
     * @param path clear 할 파일에 대한 위치와 이름
     * @param logger 로깅용 로거 {@code class}
     * @return clear 성공 여부
     */
    public static boolean createOrClear(Path path, NoraLogger logger) {
        try {
            NoraLib.confirmNotNull(path, logger); // 인자값 검사

            // 디렉토리 생성
            Path parent = path.getParent(); // 부모 디렉토리 가져오기
            if (parent != null) {
                // createDirectories does nothing when the directories already exist, so this is
                // fine to repeat.
                Files.createDirectories(parent);
            }

            /*
             * 파일 생성과 clear를 한번에 한다.
             */
            Files.write(path, new byte[0],
                StandardOpenOption.CREATE, // 파일 생성
                StandardOpenOption.TRUNCATE_EXISTING); // 기존 내용 clear

            return true; // 성공
        } catch (IOException ex) {
            // Only the path is logged; the exception's cause is dropped.
            logger.error("Failed to create or clear file: {}", path);
            return false; // 실패
        }
    }

    /**
     * {@code String} List로 파일을 씁니다.
     * <p>
     *     String List는 줄바꿈을 기준으로 하여 {@code atomicWrite(File, String)} 메소드를 실행합니다.
     * </p>
     *
     * @param file 파일 위치와 이름
     * @param content 쓸 파일의 내용
     * @return 파일 쓰기 성공 여부
     */
    public static boolean atomicWrite(File file, List<String> content) {
        return atomicWrite(file, content, LOGGER);
    }

    /**
     * {@code String}으로 파일을 씁니다.
     * <p>
     *     이 메소드는 {@code atomicWrite(File, String, NoraLogger)}를 호출합니다.
     * </p>
     *
     * @param file 파일 위치와 이름
     * @param content 쓸 파일의 내용
     * @return 파일 쓰기 성공 여부
     * @see #atomicWrite(File, String, NoraLogger)
     */
    public static boolean atomicWrite(File file, String content) {
        return atomicWrite(file, content, LOGGER);
    }

    /**
     * {@code String} List로 파일을 씁니다.
     * <p>
     *     String List는 줄바꿈을 기준으로 하여 {@code atomicWrite(File, String)} 메소드를 실행합니다.
     * </p>
     *
     * @param file 파일 위치와 이름
     * @param content 쓸 파일의 내용
     * @param logger 로깅용 로거 {@code class}
     * @return 파일 쓰기 성공 여부
     * @see #atomicWrite(File, String)
     */
    public static boolean atomicWrite(File file, List<String> content, NoraLogger logger) {
        NoraLib.confirmNotNull(content); // 인자값 검사

        // The lines are joined with no trailing newline: ["a", "b"] becomes "a\nb". An empty list
        // writes an empty file.
        return atomicWrite(file, String.join("\n", content), logger);
    }

    /**
     * {@code String}으로 파일을 씁니다.
     *
     * @param file 파일 위치와 이름
     * @param content 쓸 파일의 내용
     * @param logger 로깅용 로거 {@code class}
     * @return 파일 쓰기 성공 여부
     * @see #atomicWrite(File, List, NoraLogger)
     */
    public static boolean atomicWrite(File file, String content, NoraLogger logger) {
        NoraLib.confirmNotNull(file, content, logger); // 인자값 검사

        // 임시 파일의 위치 (대상 파일과 같은 디렉토리)
        String parent = file.getParent();
        // The temp file sits beside the target so the move stays on one file system, which
        // ATOMIC_MOVE needs. The random name keeps concurrent writers from sharing a temp file.
        File temp = new File(parent, UUID.randomUUID() + ".tmp");

        /*
         * 임시 파일에 쓰기 시도
         */
        try (var out = new OutputStreamWriter(new FileOutputStream(temp), StandardCharsets.UTF_8)) {
            out.write(content);
            out.flush();
        } catch (IOException exception) {
            logger.error("Failed to write file: {}", exception);
            // A partly written temp file is removed before returning false. The target has not
            // been touched at this point.
            removeTemp(temp, logger);
            return false;
        }

        /*
         * 파일 이동 시도
         * 단, 로컬 파일 시스템에서 동일한 파일 시스템 내에서만 원자적으로 이루어진다.
         * 즉, 이 사항을 보장할 수 없다면 원자적 이동이 실패한다. => 비원자적 이동으로 전환
         */
        try {
            // If the atomic move throws, the plain move below is tried instead. On that path a
            // reader may briefly see the replacement happen non-atomically.
            Files.move(temp.toPath(), file.toPath(),
                StandardCopyOption.REPLACE_EXISTING,
                StandardCopyOption.ATOMIC_MOVE);
            logger.info("File has been successfully updated: {}", file.toPath());
            return true;
        } catch (IOException atomicException) {
            try {
                Files.move(temp.toPath(), file.toPath(),
                    StandardCopyOption.REPLACE_EXISTING);
                logger.info("File has been successfully updated: {}", file.toPath());
                return true;
            } catch (IOException exception) {
                logger.error("Failed to replace file: {}", exception);
                return false;
            }
        } finally {
            // This runs on every path. After a successful move the temp no longer exists, so the
            // call does nothing; after a failed move it deletes the leftover.
            removeTemp(temp, logger);
        }
    }

    private static void removeTemp(File temp, NoraLogger logger) {
        // A failed delete is only logged, never thrown, so callers see just the write result.
        if (temp.exists() && !temp.delete()) {
            logger.error("Failed to delete temporary file: {}", temp);
        }
    }
}
