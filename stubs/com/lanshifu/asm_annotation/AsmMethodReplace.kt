// Stand-in for the lanshifu asm_annotation library (not served here): marks a method that a build-time ASM plugin calls in place of oriClass's method of the same name (oriAccess: the call's opcode, e.g. 184 invokestatic); without the plugin nothing is replaced.
package com.lanshifu.asm_annotation

import kotlin.reflect.KClass

@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.FUNCTION)
annotation class AsmMethodReplace(val oriClass: KClass<*>, val oriAccess: Int)
