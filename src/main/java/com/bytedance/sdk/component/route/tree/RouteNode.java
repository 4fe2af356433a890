/*
 * Turns each request that has a non-empty address into a RouteTask and queues it either on a child
 * RouteTree or on the root RouteGroup. The root group also serves as the dispatcher, and the tree
 * runs on the group's executor.
 */
package com.bytedance.sdk.component.route.tree;

import android.text.TextUtils;

import com.bytedance.sdk.component.route.core.RouteCall;
import com.bytedance.sdk.component.route.core.RouteClient;
import com.bytedance.sdk.component.route.core.RouteDispatcher;
import com.bytedance.sdk.component.route.core.RouteRequest;

public class RouteNode extends RouteClient {

    public RouteGroup root;

    public RouteTree childRoot;

    public RouteNode(Builder builder) {
        super(builder);
        // The group is created first so its executor can be handed to the child tree, so both
        // queues run on one executor.
        RouteGroup group = root = new RouteGroup();
        childRoot = new RouteTree(group.getExecutor());
    }

    @Override
    public RouteDispatcher getDispatcher() {
        return root;
    }

    @Override
    public RouteCall newCall(RouteRequest injector) {
        // The client is set before the address check, so even requests that yield null carry this
        // client.
        injector.setClient(this);
        if (injector.getUrl() != null && injector.getUrl().getAddress() != null
                && !TextUtils.isEmpty(injector.getUrl().getAddress().toString())) {
            RouteTask task;
            // Requests not tagged "setting" go to the child tree while it is enabled and available.
            if (RouteTree.config != null && RouteTree.config.isEnabled() && childRoot.isAvailable()
                    && !"setting".equals(injector.getTag())) {
                task = new RouteTask(injector, childRoot);
                childRoot.getTaskQueue().add(task);
            } else {
                task = new RouteTask(injector, root);
                root.getTasks().add(task);
            }
            return task;
        }
        // A request with no url, no address, or an empty address string is queued nowhere, so
        // callers must handle null.
        return null;
    }
}
