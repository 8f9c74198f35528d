/*
 * Sets a caller-owned Ref.BooleanRef when any visited class annotation has the ClassId returned by
 * h0_2.a.a(); the caller creates the ref, runs the visit, then reads it.
 */
package app.annotations

import kotlin.jvm.internal.Ref
import kotlin.reflect.jvm.internal.impl.descriptors.SourceElement
import kotlin.reflect.jvm.internal.impl.load.java.h0_2
import kotlin.reflect.jvm.internal.impl.load.kotlin.KotlinJvmBinaryClass
import kotlin.reflect.jvm.internal.impl.name.ClassId

internal class AnnotationFinderVisitor(private val found: Ref.BooleanRef) :
    KotlinJvmBinaryClass.AnnotationVisitor {
    override fun visitAnnotation(classId: ClassId, source: SourceElement): KotlinJvmBinaryClass.AnnotationArgumentVisitor? {
        if (classId == h0_2.a.a()) {
            found.element = true
        }
        // Returning no argument visitor means nothing here reads the annotation's arguments.
        return null
    }

    override fun visitEnd() = Unit
}
