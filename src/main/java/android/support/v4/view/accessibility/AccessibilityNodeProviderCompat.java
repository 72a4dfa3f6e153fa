/*
 * Lets code supply accessibility nodes as AccessibilityNodeInfoCompat objects while the platform
 * calls an AccessibilityNodeProvider. The no-argument constructor builds a platform subclass
 * holding a back reference to this object. The platform calls that subclass, which forwards each
 * call to the matching overridable method here and unwraps each compat node it gets back into a
 * platform node. Subclasses override the public query and action methods, whose defaults here
 * return null or false. getProvider hands out the platform object, which the platform can then
 * call.
 */
package android.support.v4.view.accessibility;

import android.os.Build;
import android.os.Bundle;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityNodeProvider;

import java.util.ArrayList;
import java.util.List;

public class AccessibilityNodeProviderCompat {
    /**
     * Set once in either constructor; callers read it only through getProvider.
     */
    private final Object mProvider;

    public AccessibilityNodeProviderCompat() {
        // Platform provider wrapper picked by API level; none below 16
        Object provider;
        // At 19 and above findFocus is forwarded as well; at 16 to 18 only node creation, text
        // search and performAction reach this object.
        if(Build.VERSION.SDK_INT >= 19) {
            provider = new AccessibilityNodeProviderApi19(this);
        }
        else if(Build.VERSION.SDK_INT >= 16) {
            provider = new AccessibilityNodeProviderApi16(this);
        }
        else {
            provider = null;
        }

        this.mProvider = provider;
    }

    /**
     * Wraps the given object as is; this object's own overridable methods still return their
     * defaults and do not call into that object.
     */
    public AccessibilityNodeProviderCompat(Object provider) {
        super();
        this.mProvider = provider;
    }

    /**
     * A null result here makes the platform wrapper return a null node for this id.
     */
    public AccessibilityNodeInfoCompat createAccessibilityNodeInfo(int viewId) {
        return null;
    }

    public Object getProvider() {
        return this.mProvider;
    }

    public List<AccessibilityNodeInfoCompat> findAccessibilityNodeInfosByText(String text, int viewId) {
        return null;
    }

    public boolean performAction(int viewId, int action, Bundle arguments) {
        return false;
    }

    public AccessibilityNodeInfoCompat findFocus(int focus) {
        return null;
    }

    static class AccessibilityNodeProviderApi19 extends AccessibilityNodeProviderApi16 {
        AccessibilityNodeProviderApi19(AccessibilityNodeProviderCompat compat) {
            super(compat);
        }

        @Override
        public AccessibilityNodeInfo findFocus(int focus) {
            AccessibilityNodeInfo result = null;
            // A null compat node passes through as null instead of being unwrapped.
            AccessibilityNodeInfoCompat node = this.mCompat.findFocus(focus);
            if(node != null) {
                result = node.unwrap();
            }

            return result;
        }
    }

    static class AccessibilityNodeProviderApi16 extends AccessibilityNodeProvider {
        /**
         * Back reference used by each overridden callback to reach the compat object's methods.
         */
        final AccessibilityNodeProviderCompat mCompat;

        AccessibilityNodeProviderApi16(AccessibilityNodeProviderCompat compat) {
            super();
            this.mCompat = compat;
        }

        @Override
        public AccessibilityNodeInfo createAccessibilityNodeInfo(int viewId) {
            AccessibilityNodeInfo result = null;
            AccessibilityNodeInfoCompat node = this.mCompat.createAccessibilityNodeInfo(viewId);
            if(node != null) {
                result = node.unwrap();
            }

            return result;
        }

        @Override
        public List<AccessibilityNodeInfo> findAccessibilityNodeInfosByText(String text, int viewId) {
            List<AccessibilityNodeInfo> result = null;
            List<AccessibilityNodeInfoCompat> nodes = this.mCompat.findAccessibilityNodeInfosByText(text, viewId);
            // A null compat list yields null, not an empty list; otherwise each compat node is
            // unwrapped into a new list in the same order.
            if(nodes != null) {
                List<AccessibilityNodeInfo> infos = new ArrayList<>();
                int size = nodes.size();
                int index;
                for(index = 0; index < size; ++index) {
                    infos.add(nodes.get(index).unwrap());
                }

                result = infos;
            }

            return result;
        }

        @Override
        public boolean performAction(int viewId, int action, Bundle arguments) {
            // The Bundle reaches the compat method exactly as the platform passed it, and the
            // boolean comes back unchanged.
            return this.mCompat.performAction(viewId, action, arguments);
        }
    }
}
