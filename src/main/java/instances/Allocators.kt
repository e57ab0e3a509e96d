package instances

import java.lang.reflect.Method

/** Makes instances without running a constructor, through sun.misc.Unsafe reached by reflection. */
class Allocators private constructor(private val unsafe: Any, private val allocateInstance: Method) {

    /** Throws for interfaces and abstract classes. */
    fun allocate(type: Class<*>): Any = allocateInstance.invoke(unsafe, type)

    companion object {
        val DEFAULT: Allocators = Class.forName("sun.misc.Unsafe").let { unsafeClass ->
            val field = unsafeClass.getDeclaredField("theUnsafe")
            field.isAccessible = true
            Allocators(field.get(null), unsafeClass.getMethod("allocateInstance", Class::class.java))
        }
    }
}
