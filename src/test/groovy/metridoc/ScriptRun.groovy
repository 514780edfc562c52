package metridoc

import org.apache.ivy.Ivy
import org.apache.tools.ant.Project
import org.apache.tools.ant.launch.AntMain
import org.codehaus.groovy.tools.GroovyStarter

import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/** Runs a copy of one of src/main/groovy's scripts in a child JVM as the groovy command does, with a temporary user.home. */
class ScriptRun {
    File dir = File.createTempDir("script ", "")
    File home = File.createTempDir()

    /** copies the script into dir, runs it there and returns what it printed */
    String run(String script, List<String> options, String... args) {
        new File(dir, script).text = new File("src/main/groovy/$script").text
        def classPath = [GroovyStarter, Ivy, Project, AntMain].collect { it.protectionDomain.codeSource.location.path }
        def command = ["${System.getProperty('java.home')}/bin/java", "-Duser.home=$home", "-cp", classPath.join(File.pathSeparator),
                       GroovyStarter.name, *options.findAll { !it.startsWith("-D") }, "--main", "groovy.ui.GroovyMain",
                       *options.findAll { it.startsWith("-D") }, script, *args]
        def process = new ProcessBuilder(command*.toString()).directory(dir).redirectErrorStream(true).start()
        String output = process.inputStream.text
        process.waitFor()
        output
    }

    /** user.home gets the project's grapeConfig.xml and a small metridoc-all 0.13-SNAPSHOT in .m2 */
    ScriptRun withMetridocInstalled() {
        new File(home, ".groovy").mkdirs()
        new File(home, ".groovy/grapeConfig.xml").text = new File("src/main/resources/grapeConfig.xml").text
        def m2 = new File(home, ".m2/repository/com/googlecode/metridoc/metridoc-all/0.13-SNAPSHOT")
        m2.mkdirs()
        new File(m2, "metridoc-all-0.13-SNAPSHOT.pom").text = """<project><modelVersion>4.0.0</modelVersion>
            <groupId>com.googlecode.metridoc</groupId><artifactId>metridoc-all</artifactId><version>0.13-SNAPSHOT</version></project>"""
        new ZipOutputStream(new FileOutputStream(new File(m2, "metridoc-all-0.13-SNAPSHOT.jar"))).withStream {
            it.putNextEntry(new ZipEntry("metridoc/Marker.txt"))
            it << "marker"
        }
        this
    }
}
