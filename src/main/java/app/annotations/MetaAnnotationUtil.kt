/*
 * Builds fixed ClassId values from JvmAnnotationNames entries and checks whether a compiled class
 * carries the annotation that AnnotationFinderVisitor matches. Each call to hasAnnotation uses a
 * fresh flag, so calls share no state.
 */
package app.annotations

import kotlin.jvm.internal.Ref
import kotlin.reflect.jvm.internal.impl.load.java.JvmAnnotationNames
import kotlin.reflect.jvm.internal.impl.load.kotlin.KotlinJvmBinaryClass
import kotlin.reflect.jvm.internal.impl.name.ClassId

object MetaAnnotationUtil {

    /**
     * Each name becomes a top-level ClassId, and collecting them into a set drops any duplicates.
     */
    val annotationClassIds: Set<ClassId> =
        listOf(
            JvmAnnotationNames.a,
            JvmAnnotationNames.l,
            JvmAnnotationNames.m,
            JvmAnnotationNames.d,
            JvmAnnotationNames.f,
            JvmAnnotationNames.i
        ).mapTo(
            mutableSetOf()
        ) { ClassId.topLevel(it) }

    val repeatableAnnotationId: ClassId = ClassId.topLevel(JvmAnnotationNames.REPEATABLE_ANNOTATION)

    // Scans the class annotations for the one that AnnotationFinderVisitor looks for.
    fun hasAnnotation(klass: KotlinJvmBinaryClass): Boolean {
        val found = Ref.BooleanRef()
        // The flag is read only after loading returns.
        klass.loadClassAnnotations(AnnotationFinderVisitor(found), null)
        return found.element
    }
}
