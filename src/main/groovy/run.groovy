/*
 * Runs the job scripts named on the command line. It first adds this script's resources and src
 * directories to the root class loader and marks this script as a job. Then, for each argument, it
 * either prints the known jobs for "help" or finds that job's .groovy file under src, compiles it
 * with this script's binding and runs it.
 */
import metridoc.dsl.JobBuilder

def packagePrefix = ''
// directory that holds this script
String scriptDir = new File(getClass().protectionDomain.codeSource.location.toURI()).parent

assert args: "there must be at least one argument to indicate what jobs to run"

// This must run before any job is compiled so that classes under src and resources can resolve.
checkClassPath(scriptDir)

JobBuilder.isJob(this)

args.each { String jobName ->
    if ("help" == jobName) {
        // The return only ends this closure call, so later arguments are still processed.
        return doHelp(scriptDir)
    }
    Script script = getScript(scriptDir, packagePrefix, jobName)
    runScript(script)
}

def doHelp(String scriptDir) {
    println "Usage: run one of the following jobs with groovy run <jobName>"
    def jobs = getJobs(scriptDir)
    jobs.each { String jobName ->
        println "job: $jobName"
    }
}

def getJobs(String scriptDir) {
    def jobDir = new File("$scriptDir/src/jobs")
    return getJobsFromDir(jobDir)
}

def getJobsFromDir(File directory) {
    def result = []
    // A missing path or a plain file gives an empty list.
    if (!directory.isDirectory())
        return result

    directory.listFiles().each { File file ->
        if (file.isDirectory()) {
            result.addAll(getJobsFromDir(file))
        } else {
            def fileName = file.name
            if (fileName.endsWith(".groovy")) {
                // job name is the file name without the .groovy extension
                m = (fileName =~ /([^\.]+)\.groovy/)
                m.matches()
                result.add(m.group(1))
            }
        }
    }

    return result
}

Script getScript(String scriptDir, String packagePrefix, String jobName) {
    def srcDir = "$scriptDir/src"
    // Dots become path separators: job "a.b" is looked up as a/b.groovy under the prefix folders
    // first, then under src and src/jobs.
    jobName = jobName.replaceAll("\\.", "/")
    if (packagePrefix) {
        def folders = packagePrefix.replaceAll("\\.", "/")
        def file = new File("$srcDir/$folders/${jobName}.groovy")

        if (file.exists()) return compileScript(file)

        file = new File("$srcDir/$folders/jobs/${jobName}.groovy")
        if (file.exists()) return compileScript(file)
    }

    def file = new File("$srcDir/${jobName}.groovy")
    if (file.exists()) return compileScript(file)

    file = new File("$srcDir/jobs/${jobName}.groovy")
    if (file.exists()) return compileScript(file)

    throw new FileNotFoundException("could not find job ${jobName}")
}

Script compileScript(File file) {
    def classLoader = Thread.currentThread().contextClassLoader
    // Passing this script's binding gives each job the same variables, including args.
    def shell = new GroovyShell(classLoader, binding)

    return shell.parse(file.newReader(), file.name)
}

def checkClassPath(String scriptDir) {
    addToClassPath("$scriptDir/resources")
    addToClassPath("$scriptDir/src")
}

def addToClassPath(String path) {
    getClass().classLoader.rootLoader.addURL(toUrl(path))
}

def toUrl(String path) {
    return new File(path).toURI().toURL()
}
