/*
 * Finds every generated binding class by walking the compiled output under target/classes. It
 * inflates each view binding through its static inflate method with a Material theme, and gathers
 * all failures into one message rather than stopping at the first. A second test inflates the chat
 * screen's data binding, checks that every public instance field got a view, and runs its pending
 * bindings.
 */
package com.ixvafen.kongbai.build;

import static org.junit.Assert.assertTrue;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;

import androidx.viewbinding.ViewBinding;

import com.ixvafen.kongbai.databinding.ActChatLayoutBinding;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Inflates every view binding in the build: a layout missing a bound id or holding a wrong view type fails. */
@RunWith(RobolectricTestRunner.class)
public class BindingsInflateTest {

    @Test
    public void everyBindingInflatesItsLayout() throws IOException {
        // The path is relative to the working directory, so the test expects to run from the
        // module root after compilation.
        Path classes = Paths.get("target", "classes");
        List<String> names;
        try (Stream<Path> files = Files.walk(classes.resolve("com/ixvafen"))) {
            // Backslashes become slashes so one regex matches on Windows too. The pattern keeps
            // only top-level classes named ...Binding in a databinding package, leaving out inner
            // classes that contain $.
            names = files.map(p -> classes.relativize(p).toString().replace('\\', '/'))
                    .filter(p -> p.matches(".*/databinding/[^/$]+Binding\\.class"))
                    .map(p -> p.substring(0, p.length() - ".class".length()).replace('/', '.'))
                    .sorted().collect(Collectors.toList());
        }
        // Fresco's view refuses to inflate before its controller supplier is set; no image is loaded here.
        com.facebook.drawee.view.SimpleDraweeView.initialize(() -> null);
        // Material widgets in the layouts need a MaterialComponents theme to inflate.
        LayoutInflater inflater = LayoutInflater.from(new ContextThemeWrapper(RuntimeEnvironment.getApplication(),
                com.google.android.material.R.style.Theme_MaterialComponents_Light_NoActionBar));
        List<String> failures = new ArrayList<>();
        int inflated = 0;
        for (String name : names) {
            try {
                Class<?> type = Class.forName(name);
                if (!ViewBinding.class.isAssignableFrom(type)) {
                    continue; // data binding
                }
                // Generated view bindings expose a static inflate(LayoutInflater), called here by
                // reflection with no instance.
                ViewBinding binding = (ViewBinding) type.getMethod("inflate", LayoutInflater.class).invoke(null, inflater);
                assertTrue(name, binding.getRoot() != null);
                inflated++;
            } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
                // Reflection wraps the layout's exception in InvocationTargetException, so the
                // cause, when present, carries the useful message.
                failures.add(name + ": " + (e.getCause() != null ? e.getCause() : e));
            }
        }
        // Keeps a scan that found no classes from passing with nothing checked.
        assertTrue("no binding found", inflated > 0);
        assertTrue(failures.size() + " of " + names.size() + " bindings fail:\n" + String.join("\n", failures),
                failures.isEmpty());
    }

    @Test
    public void chatDataBindingInflatesAndBindsEveryField() throws IllegalAccessException {
        LayoutInflater inflater = LayoutInflater.from(new ContextThemeWrapper(RuntimeEnvironment.getApplication(),
                com.google.android.material.R.style.Theme_MaterialComponents_Light_NoActionBar));
        ActChatLayoutBinding binding = ActChatLayoutBinding.inflate(inflater);
        assertTrue(binding.getRoot() == binding.rootView);
        for (Field field : ActChatLayoutBinding.class.getDeclaredFields()) {
            // Public instance fields are the bound views; static fields are skipped.
            if (Modifier.isPublic(field.getModifiers()) && !Modifier.isStatic(field.getModifiers())) {
                assertTrue(field.getName(), field.get(binding) != null);
            }
        }
        binding.executePendingBindings();
        // After executing, no binding may still be pending.
        assertTrue(!binding.hasPendingBindings());
    }
}
