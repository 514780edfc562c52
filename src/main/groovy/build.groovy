def root = new File(getClass().protectionDomain.codeSource.location.toURI()).parent
def buildHelper = getBuildHelper()
buildHelper.root = root
buildHelper.addDependency(group:"com.googlecode.metridoc", module:"metridoc-all")

println "Running build with steps $args"

//steps defined in this script run here, all others are handed to the build helper
args.each {
    if (containsStep(it)) {
        this."$it"()
    } else {
        buildHelper."$it"()
    }
}

//gets the build helper class from the classpath, or else compiles its source fetched from the svn trunk
def getBuildHelper() {
    def className = "metridoc.build.BuildHelper"
    try {
        Class.forName(className).newInstance()
    }
    catch(Exception e) {
        //if we are here, buildHelper was NOT found locally, so we go to the trunk of svn

        //go to svn trunk
        def url = new URL("https://svn.example/trunk/src/main/groovy/metridoc/build/BuildHelper.groovy")
        String text = url.getText("utf-8")

        GroovyClassLoader classLoader = new GroovyClassLoader()
        classLoader.parseClass(text, className).newInstance()
    }

}

//true if this script has a method with the name of the step
private boolean containsStep(String stepName) {
    boolean result = false
    metaClass.methods.each { method ->
        if (method.name == stepName) {
            result = true
        }
    }
    return result
}
