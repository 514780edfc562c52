// Generates an ivy.xml with a single metridoc-all dependency, resolves it through Ivy's Ant tasks,
// and writes a dependency report to target/reports.
def ant = new AntBuilder()
def ivyfile = "ivy.xml"
ant.delete(file: ivyfile, quiet: true)


new File(ivyfile).withWriter { writer ->
  def builder = new groovy.xml.MarkupBuilder(writer)
  builder."ivy-module"(version: "1.0") {
    info(organisation: "upenn", module: "metridoc")
    dependencies { dependency(
      org: "com.googlecode.metridoc",
      name: "metridoc-all",
      rev: "0.13-SNAPSHOT") }
  }
}

def home = System.getProperty("user.home")
def ivy = groovy.xml.NamespaceBuilder.newInstance(ant, "antlib:org.apache.ivy.ant")

//ivy settings are taken from the Grape configuration in the user's home before resolving
ivy.settings(file: "${home}/.groovy/grapeConfig.xml" )
ivy.resolve()

// The report needs the preceding resolve call to have run in this Ant project.
ivy.report(toDir:"target/reports")
