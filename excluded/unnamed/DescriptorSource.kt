/*
 * A ClassProvider that also exposes a ClassDescriptorMeta through descriptor.
 */
package unnamed

internal interface DescriptorSource : ClassProvider {
    val descriptor: ClassDescriptorMeta
}
