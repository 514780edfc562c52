/*
 * Checks that build.groovy's resolve step copies the installed metridoc-all jar into lib, once
 * with target/classes on the classpath and once through a local HTTPS proxy process serving this
 * checkout under /trunk/.
 */
package metridoc

import org.junit.Test

class BuildScriptTest {
    ScriptRun runner = new ScriptRun().withMetridocInstalled()

    @Test
    void resolveFromTheClassPathFillsLib() {
        def output = runner.run("build.groovy", ["--classpath", new File("target/classes").absolutePath], "resolve")
        assert output.contains("Running build with steps [resolve]")
        assert new File(runner.dir, "lib/metridoc-all-0.13-SNAPSHOT.jar").size() > 0
    }

    @Test
    void withoutBuildHelperItsSourceComesFromTheSvnTrunk() {
        // Port 0 makes the OS pick a free port; closing the socket frees that number for the
        // proxy.
        def port = new ServerSocket(0).withCloseable { it.localPort }
        def svn = new ProcessBuilder("${System.getProperty('java.home')}/bin/java", "-cp",
                System.getProperty("java.class.path"), "groovy.ui.GroovyMain", "stubs/svnServer.groovy", "$port")
                .redirectErrorStream(true).start()
        try {
            // Waits for the proxy to listen before build.groovy starts.
            assert new BufferedReader(new InputStreamReader(svn.inputStream)).readLine().startsWith("serving")
            runner.run("build.groovy", ["-Dhttps.proxyHost=127.0.0.1", "-Dhttps.proxyPort=$port", "-Djavax.net.ssl.trustStore=" +
                    new File("target/svnServer.p12").absolutePath, "-Djavax.net.ssl.trustStorePassword=changeit"], "resolve")
            assert new File(runner.dir, "lib/metridoc-all-0.13-SNAPSHOT.jar").size() > 0
        } finally {
            // The proxy never exits on its own.
            svn.destroy()
        }
    }
}
