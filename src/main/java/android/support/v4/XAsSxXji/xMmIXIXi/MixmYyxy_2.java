package android.support.v4.XAsSxXji.xMmIXIXi;

import android.os.Build;
import android.os.Bundle;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityNodeProvider;

import java.util.ArrayList;
import java.util.List;

public class MixmYyxy_2 {
    private final Object xMmIXIXi;

    public MixmYyxy_2() {
        // Platform provider wrapper picked by API level; none below 16
        Object provider;
        if(Build.VERSION.SDK_INT >= 19) {
            provider = new xYSXaYyx_2(this);
        }
        else if(Build.VERSION.SDK_INT >= 16) {
            provider = new xMmIXIXi_2(this);
        }
        else {
            provider = null;
        }

        this.xMmIXIXi = provider;
    }

    public MixmYyxy_2(Object provider) {
        super();
        this.xMmIXIXi = provider;
    }

    public android.support.v4.XAsSxXji.xMmIXIXi.xYSXaYyx_2 xMmIXIXi(int viewId) {
        return null;
    }

    public Object xMmIXIXi() {
        return this.xMmIXIXi;
    }

    public List<android.support.v4.XAsSxXji.xMmIXIXi.xYSXaYyx_2> xMmIXIXi(String text, int viewId) {
        return null;
    }

    public boolean xMmIXIXi(int viewId, int action, Bundle arguments) {
        return false;
    }

    public android.support.v4.XAsSxXji.xMmIXIXi.xYSXaYyx_2 xYSXaYyx(int focus) {
        return null;
    }

    static class xYSXaYyx_2 extends xMmIXIXi_2 {
        xYSXaYyx_2(MixmYyxy_2 compat) {
            super(compat);
        }

        @Override
        public AccessibilityNodeInfo findFocus(int focus) {
            AccessibilityNodeInfo result = null;
            android.support.v4.XAsSxXji.xMmIXIXi.xYSXaYyx_2 node = this.xMmIXIXi.xYSXaYyx(focus);
            if(node != null) {
                result = node.xMmIXIXi();
            }

            return result;
        }
    }

    static class xMmIXIXi_2 extends AccessibilityNodeProvider {
        final MixmYyxy_2 xMmIXIXi;

        xMmIXIXi_2(MixmYyxy_2 compat) {
            super();
            this.xMmIXIXi = compat;
        }

        @Override
        public AccessibilityNodeInfo createAccessibilityNodeInfo(int viewId) {
            AccessibilityNodeInfo result = null;
            android.support.v4.XAsSxXji.xMmIXIXi.xYSXaYyx_2 node = this.xMmIXIXi.xMmIXIXi(viewId);
            if(node != null) {
                result = node.xMmIXIXi();
            }

            return result;
        }

        @Override
        public List<AccessibilityNodeInfo> findAccessibilityNodeInfosByText(String text, int viewId) {
            List<AccessibilityNodeInfo> result = null;
            List<android.support.v4.XAsSxXji.xMmIXIXi.xYSXaYyx_2> nodes = this.xMmIXIXi.xMmIXIXi(text, viewId);
            if(nodes != null) {
                List<AccessibilityNodeInfo> infos = new ArrayList<>();
                int size = nodes.size();
                int index;
                for(index = 0; index < size; ++index) {
                    infos.add(nodes.get(index).xMmIXIXi());
                }

                result = infos;
            }

            return result;
        }

        @Override
        public boolean performAction(int viewId, int action, Bundle arguments) {
            return this.xMmIXIXi.xMmIXIXi(viewId, action, arguments);
        }
    }
}
