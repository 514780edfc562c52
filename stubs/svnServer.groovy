// Stand-in for the project's svn server, which can't be had here. Started from the project's root as
// `groovy stubs/svnServer.groovy <port>`, it is an HTTPS proxy on 127.0.0.1:<port> that answers each tunnel
// itself, as svn.example, with this checkout's files under /trunk/. Its self-signed certificate goes to
// target/svnServer.p12 (password changeit), for runs to trust.
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import java.security.KeyStore

def keyStore = new File("target/svnServer.p12")
keyStore.parentFile.mkdirs()
keyStore.delete()
["${System.getProperty('java.home')}/bin/keytool", "-genkeypair", "-keyalg", "RSA", "-dname", "CN=svn.example",
 "-ext", "SAN=dns:svn.example", "-keystore", keyStore.path, "-storepass", "changeit"].execute().waitFor()
def keys = KeyManagerFactory.getInstance("SunX509")
keys.init(KeyStore.getInstance(keyStore, "changeit".chars), "changeit".chars)
def tls = SSLContext.getInstance("TLS")
tls.init(keys.keyManagers, null, null)

def server = new ServerSocket(args[0] as int, 50, InetAddress.getByName("127.0.0.1"))
println "serving ${new File('').absolutePath} under /trunk/ on 127.0.0.1:${args[0]}"
while (true) {
    def tunnel = server.accept()
    def connect = tunnel.inputStream.newReader()
    while (connect.readLine()) {}
    tunnel.outputStream << "HTTP/1.1 200 Connection established\r\n\r\n"
    def socket = tls.socketFactory.createSocket(tunnel, null, tunnel.port, true)
    socket.useClientMode = false
    def file = new File(socket.inputStream.newReader().readLine().split(" ")[1] - "/trunk/")
    byte[] body = file.file ? file.bytes : "not found: $file".bytes
    socket.outputStream << "HTTP/1.1 ${file.file ? '200 OK' : '404 Not Found'}\r\nContent-Length: ${body.length}\r\n" +
            "Connection: close\r\n\r\n"
    socket.outputStream << body
    socket.close()
}
