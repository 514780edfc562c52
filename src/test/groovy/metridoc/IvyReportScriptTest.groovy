/*
 * Runs ivyReportScript.groovy in a child JVM with metridoc-all installed and checks it writes
 * ivy.xml and the HTML dependency report.
 */
package metridoc

import org.junit.Test

class IvyReportScriptTest {

    @Test
    void writesIvyXmlAndTheHtmlReport() {
        def runner = new ScriptRun().withMetridocInstalled()
        runner.run("ivyReportScript.groovy", [])
        assert new File(runner.dir, "ivy.xml").text.contains("name='metridoc-all'")
        assert new File(runner.dir, "target/reports/upenn-metridoc-default.html").text.contains("metridoc-all-0.13-SNAPSHOT")
    }
}
