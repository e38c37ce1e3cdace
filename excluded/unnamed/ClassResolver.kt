/*
 * Delegates class resolution to resolver, which must be assigned before resolve runs.
 */
package unnamed

internal class ClassResolver : DescriptorResolver {
    lateinit var resolver: ClassDescriptorResolver

    override fun resolve(javaClass: JavaClass): ClassDescriptor? =
        resolver.resolveClass(javaClass)
}
