package classnames;

import kotlin.reflect.jvm.internal.impl.name.b_2;
import kotlin.text.z_2;

public abstract class JvmClassNames {
    /**
     * Delegates to classIdToJvmName, so both entry points always return the same name.
     */
    public static final String classIdToName(b_2 classId) {
        return JvmClassNames.classIdToJvmName(classId);
    }

    // Nested class names are joined with '$' instead of '.'; the package prefix is kept unless it is the root.
    public static final String classIdToJvmName(b_2 classId) {
        String string = z_2.G(classId.g().a(), '.', '$', false, 4, null);
        if (classId.f().c()) {
            return string;
        }
        return classId.f() + "." + string;
    }
}
