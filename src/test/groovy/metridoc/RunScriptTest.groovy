/*
 * Runs run.groovy with target/classes on the classpath over job scripts written under src/jobs,
 * checking that help lists them, named jobs run and an unknown name fails.
 */
package metridoc

import org.junit.Before
import org.junit.Test

class RunScriptTest {
    ScriptRun runner = new ScriptRun()
    String classes = new File("target/classes").absolutePath

    @Before
    void writeJobs() {
        new File(runner.dir, "src/jobs/sub").mkdirs()
        // The hello job prints its args, showing what each job is given.
        new File(runner.dir, "src/jobs/hello.groovy").text = 'println "hello with $args"'
        new File(runner.dir, "src/jobs/sub/bye.groovy").text = 'println "bye from sub"'
    }

    @Test
    void helpListsTheJobsUnderSrcJobs() {
        def output = runner.run("run.groovy", ["--classpath", classes], "help")
        assert output.contains("Usage: run one of the following jobs")
        // Help lists jobs by file name, including those in subfolders.
        assert output.contains("job: hello") && output.contains("job: bye")
    }

    @Test
    void runsEachNamedJobWithTheSharedArgs() {
        def output = runner.run("run.groovy", ["--classpath", classes], "hello", "sub.bye")
        // The hello job receives every command-line argument, including the other job's name.
        assert output.contains("hello with [hello, sub.bye]")
        assert output.contains("bye from sub")
    }

    @Test
    void anUnknownJobIsNotFound() {
        def output = runner.run("run.groovy", ["--classpath", classes], "nope")
        assert output.contains("java.io.FileNotFoundException: could not find job nope")
    }
}
