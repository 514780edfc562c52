// Stand-in for the project's svn server, which can't be had here. Started from the project's root as
// `groovy stubs/svnServer.groovy <port>`, it serves this checkout's files under /trunk/ on 127.0.0.1:<port>,
// also to runs that use it as their HTTP proxy, so the svn URL in build.groovy reaches them.
import com.sun.net.httpserver.HttpServer

def server = HttpServer.create(new InetSocketAddress("127.0.0.1", args[0] as int), 0)
server.createContext("/trunk/") { exchange ->
    def file = new File(exchange.requestURI.path - "/trunk/")
    byte[] body = file.file ? file.bytes : "not found: $file".bytes
    exchange.sendResponseHeaders(file.file ? 200 : 404, body.length)
    exchange.responseBody.withStream { it << body }
}
server.start()
println "serving ${new File('').absolutePath} under /trunk/ on 127.0.0.1:${args[0]}"
