package unified.vpn.sdk

import java.util.concurrent.ConcurrentHashMap

/** The SDK-wide registry: a factory for each type; asking for an unregistered type throws. */
object DepsLocator {
    fun interface DepsFactory<T> {
        fun create(opts: Map<String, @JvmSuppressWildcards Any>?): T?
    }

    private val factories = ConcurrentHashMap<Class<*>, DepsFactory<*>>()

    @JvmStatic
    fun instance() = this

    fun <T> register(type: Class<T>, factory: DepsFactory<T>) {
        factories[type] = factory
    }

    @JvmOverloads
    fun <T> provide(type: Class<T>, opts: Map<String, Any>? = null): T? =
        type.cast((factories[type] ?: throw IllegalStateException("Nothing registered for $type")).create(opts))
}
