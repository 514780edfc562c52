package metridoc.dsl

/** Turns a script into a job runner. */
class JobBuilder {

    /** gives the script a runScript(Script) that runs the given job script */
    static void isJob(Script script) {
        script.metaClass.runScript = { Script job -> job.run() }
    }
}
