// Stand-in for Fresco's com.facebook.drawee.interfaces.DraweeController: what a DraweeView is to
// show; built by PipelineDraweeControllerBuilder.
package com.facebook.drawee.interfaces;

public interface DraweeController {
}
