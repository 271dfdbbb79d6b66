/*
 * Base class that submits query descriptions (IMethod) to a query service, which it reaches by
 * binding with the action from setQueryServiceAction. Until the binder arrives, startQuery parks
 * methods in waitingMethods and starts and binds the service once. onServiceConnected registers
 * the IQueryStatus callback, then flushes the queue through addQuery. Cancel and running checks
 * cover both queued methods and the bound service. setQueryServiceAction must be called before
 * startQuery, or queries are dropped.
 */
package com.quavitia.core.query;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.quavitia.core.KxApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 绑定查询服务(QUERY_SERVICE_ACTION)，把IMethod交给它，查询的状态回到IQueryStatus
 */
public abstract class ActQueryModel implements ServiceConnection {
    protected KxApplication app = null;
    protected String queryServiceAction = null;
    protected IQueryStatus queryStatus = null;
    private IKxQueryService queryService = null;
    /**
     * Stops a second bind while a connection is pending; it is reset when the connection arrives
     * or is lost.
     */
    private boolean binding = false;
    /**
     * Methods accepted before the service connected, in submission order; emptied by
     * onServiceConnected.
     */
    private ArrayList<IMethod> waitingMethods = new ArrayList<IMethod>();

    protected ActQueryModel(KxApplication app, IQueryStatus queryStatus) {
        this.app = app;
        this.queryStatus = queryStatus;
    }

    public void setQueryServiceAction(String action) {
        queryServiceAction = action;
    }

    public void startQuery(IMethod method) {
        // The exception is thrown and caught only to print a stack trace; the query is dropped.
        if ((null == queryServiceAction) || (queryServiceAction.length() <= 0)) {
            try {
                throw new QueryServiceException("没有设定QueryServiceIntentAction，无法启动查询服务；请调用setQueryServiceAction()进行设置");
            } catch (QueryServiceException e) {
                e.printStackTrace();
            }
            return;
        }
        if (null == method || null == app) {
            return;
        }
        if (queryService == null) {
            waitingMethods.add(method);
            if (!binding) {
                binding = true;
                Intent intent = new Intent(queryServiceAction);
                // Limiting the intent to this app's package aims the start and bind at its own
                // service.
                intent.setPackage(app.getPackageName());
                // Starting the service as well as binding to it keeps it running after this
                // binding ends.
                app.startService(intent);
                app.bindService(intent, this, Context.BIND_AUTO_CREATE);
            }
            return;
        }
        try {
            addQuery(method);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    // GET的参数拼成 key=?&key=? 由查询替换"?"，POST的参数作为表单
    private void addQuery(IMethod method) throws RemoteException {
        String engine = method.getEngineClassName();
        HashMap<String, String> params = method.getParams();
        // 2 means POST; any other value, including 1, takes the GET branch below. For POST the
        // params go as the form map, with null pattern and values.
        if (method.getMethod() == 2) {
            if (engine == null) {
                queryService.addPostQuery(method.getAction(), method.getUrl(), null, null, params);
            } else {
                queryService.addPostQueryWithQueryEngineClassName(method.getAction(), engine, method.getUrl(), null, null, params);
            }
            return;
        }
        // Builds a pattern such as "a=?&b=?" with one "?" per parameter and fills args in the same
        // map iteration order, so the n-th "?" matches args[n]. Null values become ""; e.g.
        // {q:"x"} gives "q=?" and ["x"].
        StringBuffer regex = new StringBuffer();
        String[] args = new String[params == null ? 0 : params.size()];
        int i = 0;
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                regex.append(i == 0 ? "" : "&").append(e.getKey()).append("=?");
                args[i++] = e.getValue() == null ? "" : e.getValue();
            }
        }
        if (engine == null) {
            queryService.addGetQuery(method.getAction(), method.getUrl(), regex.toString(), args);
        } else {
            queryService.addGetQueryWithQueryEngineClassName(method.getAction(), engine, method.getUrl(), regex.toString(), args);
        }
    }

    public void cancelQuery(String queryAction) {
        // Iterates a copy so removing from waitingMethods cannot throw
        // ConcurrentModificationException; every queued method with that action is removed.
        for (IMethod m : new ArrayList<IMethod>(waitingMethods)) {
            if (m.getAction().equals(queryAction)) {
                waitingMethods.remove(m);
            }
        }
        if (queryService != null) {
            try {
                queryService.cancelQuery(queryAction);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public boolean isQuerying(String queryAction) {
        if (queryService != null) {
            try {
                // A RemoteException falls through to the queue check below.
                return queryService.isQueryRunning(queryAction);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        // A method still waiting for the service counts as querying.
        for (IMethod m : waitingMethods) {
            if (m.getAction().equals(queryAction)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        binding = false;
        // asInterface gives null for a binder from another process; the queue is then kept and
        // nothing is registered.
        queryService = IKxQueryService.Stub.asInterface(service);
        if (queryService == null) {
            return;
        }
        try {
            // The status callback is registered before the flush so the service can report on the
            // queued queries.
            queryService.addQueryStatus(queryStatus);
            // The queue is copied and cleared before submitting; if a RemoteException stops the
            // loop, the rest of the copy is not sent.
            ArrayList<IMethod> methods = new ArrayList<IMethod>(waitingMethods);
            waitingMethods.clear();
            for (IMethod m : methods) {
                addQuery(m);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // After a disconnect, the next startQuery queues again and rebinds.
        queryService = null;
        binding = false;
    }
}
