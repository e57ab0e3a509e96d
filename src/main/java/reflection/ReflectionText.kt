/*
 * Builds constructor text from the class and parameter names; for a class a.Foo taking an Int it
 * gives a.Foo#Foo(int).
 */
package reflection

import java.lang.reflect.Constructor

object ReflectionText {
    /** Declaring.Class#Simple(ParamType, ...) */
    fun describe(constructor: Constructor<*>): String {
        val type = constructor.declaringClass
        return type.name + "#" + type.simpleName + constructor.parameterTypes.joinToString(", ", "(", ")") { it.simpleName }
    }
}
