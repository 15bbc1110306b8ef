/*
 * Stand-in for the analytics SDK's upload service type.
 */
package com.wa.base.wa.component;

import android.app.Service;

public abstract class WaStatService extends Service {
}
