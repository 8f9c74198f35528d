/*
 * Abstract subclass of Fresco's AbstractDraweeControllerBuilder whose constructor only forwards
 * the context and both listener sets to the superclass.
 */
package drawee;

import android.content.Context;

import com.facebook.drawee.controller.AbstractDraweeControllerBuilder;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.fresco.ui.common.ControllerListener2;

import java.util.Set;

public abstract class DraweeBuilder extends AbstractDraweeControllerBuilder {
    protected DraweeBuilder(Context context, Set<ControllerListener> listeners, Set<ControllerListener2> listeners2) {
        super(context, listeners, listeners2);
    }
}
