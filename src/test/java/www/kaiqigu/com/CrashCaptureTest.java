/*
 * Runs CrashChild in a separate JVM whose output goes to a log file, waits for it to die, and
 * checks the log. The log must show a Java crash report that holds the recent logs, the earlier
 * uncaught-exception handler still being called, a native crash report, and the JVM's fatal-error
 * banner, and the child must exit non-zero.
 */
package www.kaiqigu.com;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import org.junit.Test;

/** CrashChild crashes in a child JVM whose Android log (its stdout) is also its logcat. */
public class CrashCaptureTest {
    @Test
    public void logsJavaAndNativeCrashesPassesThemOnAndTheProcessDies() throws Exception {
        // A fresh temp directory is the child's working directory, so any files the crash writes
        // land there and can be removed.
        File dir = Files.createTempDirectory("crash").toFile(), log = new File(dir, "logcat.txt");
        // The child reuses this JVM's class and library paths so it loads the same classes and
        // native library; core dumps are off so the native crash leaves no large file.
        ProcessBuilder pb = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "-cp", System.getProperty("java.class.path"),
                "-Djava.library.path=" + System.getProperty("java.library.path"),
                "-Drobolectric.usePreinstrumentedJars=false", "-Drobolectric.logging=stdout",
                "-Dbi.url=" + System.getProperty("bi.url"), "-XX:-CreateCoredumpOnCrash",
                CrashChild.class.getName())
                .directory(dir).redirectErrorStream(true).redirectOutput(log);
        // LOGCAT_FILE names the same file, so the child's logcat reads back what its log output
        // wrote.
        pb.environment().put("LOGCAT_FILE", log.getPath());
        Process child = pb.start();
        boolean ended = child.waitFor(120, TimeUnit.SECONDS);
        // A hung child is killed so its output can still be reported.
        if (!ended) child.destroyForcibly();
        String out = new String(Files.readAllBytes(log.toPath()), "UTF-8");
        // Removes the log and anything else the crash wrote before asserting, so a failure leaves
        // no files behind.
        for (File f : dir.listFiles()) f.delete();
        dir.delete();
        assertTrue("child hung:\n" + out, ended);
        // In order: the Java crash header, message and stack; a last-logs block ending with the
        // child's first marker; the star line; the earlier handler's output; the native handler
        // echoing the second marker; and the JVM's fatal-error banner.
        assertTrue(out, out.matches("(?s).*"
                + "E/JavaCrashHandler:  crash time : [^\n]+\n"
                + "E/JavaCrashHandler:  crash info : java.lang.RuntimeException: boom\n"
                + "E/JavaCrashHandler:  crash stack :\n.*"
                + "E/JavaCrashHandler:  last 10 logs :\n(E/JavaCrashHandler: {4}[^\n]*\n)*"
                + "E/JavaCrashHandler: {4}I/CrashChild: marker before the Java crash\n"
                + "E/JavaCrashHandler:  \\*+ \n.*"
                + "previous handler got java.lang.RuntimeException: boom\n.*"
                + "E/NativeCrashHandler: {4}I/CrashChild: marker before the native crash\n.*"
                + "# A fatal error has been detected by the Java Runtime Environment.*"));
        // The handler's own error message must not appear.
        assertFalse(out, out.contains("记录Crash信息失败"));
        assertNotEquals(0, child.exitValue());
    }
}
