import gg.brivodor.Essential
import net.minecraft.client.main.Main
import networkstandin.NetworkServer
import java.io.File
import java.net.ServerSocket
import java.nio.file.Files
import java.util.UUID

/** One host console and network stand-in (README's example files) for all tests. */
object Host {
    val STEVE: UUID = UUID.fromString("11111111-1111-1111-1111-111111111111")
    val ALEX: UUID = UUID.fromString("22222222-2222-2222-2222-222222222222")
    val port = ServerSocket(0).use { it.localPort }
    val server = NetworkServer(port, File("examples/users.txt"), File("examples/state.txt"))
    val dir: File = Files.createTempDirectory("essential").toFile()

    init {
        server.start()
        System.setProperty("essential.cm.url", "ws://localhost:$port")
        System.setProperty("essential.dir", dir.path)
        File(dir, "onboarding.properties").writeText("acceptedTos=true")
        Main.start(arrayOf("--username", "Steve", "--uuid", STEVE.toString(), "--mods", "JEI"))
        waitFor { Essential.getInstance().connectionManager.isAuthenticated }
        run("wait 300")
    }

    /** Runs the commands, then renders and gives the drawn lines. */
    fun run(vararg commands: String): List<String> {
        commands.forEach { Main.exec(it) }
        Main.exec("render")
        return Main.lastRender
    }

    /** Runs the commands, then renders and gives all that was printed meanwhile. */
    fun out(vararg commands: String): String {
        val out = System.out
        val buf = java.io.ByteArrayOutputStream()
        System.setOut(java.io.PrintStream(buf, true))
        try { run(*commands) } finally { System.setOut(out) }
        return buf.toString()
    }

    fun waitFor(condition: () -> Boolean) {
        repeat(100) { if (condition()) return; Main.exec("wait 50") }
        throw AssertionError("timed out")
    }

    /** Where the text was drawn, as "X Y" for a click. */
    fun at(text: String) = Main.lastRender.first { it.contains("\"$text\"") }.substringAfter(" at ").substringBefore(" ").replace(",", " ")
}
