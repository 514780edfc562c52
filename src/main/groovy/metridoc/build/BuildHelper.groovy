package metridoc.build

import groovy.grape.Grape

/** Build steps for build.groovy; this file must compile on its own, since build.groovy may fetch it alone. */
class BuildHelper {
    /** folder that holds build.groovy */
    def root
    private List<Map> dependencies = []

    void addDependency(Map dependency) {
        dependencies << dependency
    }

    /** resolves the dependencies with Grape and copies their jars into root/lib */
    void resolve() {
        def lib = new File("$root/lib")
        lib.mkdirs()
        Grape.resolve([classLoader: new GroovyClassLoader()], *dependencies).each { URI uri ->
            def jar = new File(uri)
            new File(lib, jar.name).bytes = jar.bytes
            println "copied $jar.name to $lib"
        }
    }
}
