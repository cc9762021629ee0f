// Stand-in for the com.jiuli.library permission annotation (the library is served by no registry):
// EasyPermissions.onRequestPermissionsResult runs the annotated no-argument method once its request code is granted.
package com.jiuli.library.utils.easypermissions;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface AfterPermissionGranted {
    int value();
}
