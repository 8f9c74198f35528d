package drawee;

import com.facebook.drawee.controller.AbstractDraweeControllerBuilder;

/**
 * Adds no members; all behaviour comes from the controller builder.
 */
public abstract class DraweeBuilder extends AbstractDraweeControllerBuilder {
}
