package gg.brivodor.util

import java.io.File
import java.util.Properties

/**
 * A properties file in the mod's folder, the `essential.dir` system property (default "essential").
 */
class DataFile(name: String) {
    private val file = File(System.getProperty("essential.dir", "essential"), name)
    private val properties = Properties().apply { if (file.exists()) file.reader().use { load(it) } }

    fun get(key: String): String? = properties.getProperty(key)

    fun save(vararg values: Pair<String, Any>) {
        values.forEach { (key, value) -> properties.setProperty(key, value.toString()) }
        file.parentFile?.mkdirs()
        file.writer().use { properties.store(it, null) }
    }
}
