/*
 * Lazily creates one shared controller that binds IMainService and keeps the service instance
 * taken from its binder. SetApplication must run before IMainService_Init, because that call
 * builds its intent from the static mApp. Both binding methods share one ServiceConnection. It
 * sets mIMainService when the connection comes up and clears it to null when the connection drops,
 * so the field is null until the first connection arrives.
 */
package com.ixmelia.soft.ctrl;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.ixmelia.soft.server.IMainService;

import libs.tjd_module_base.log.core.TJDLog;

public class IMain_Ctr
{

    public IMainService mIMainService;
    public static Application mApp;

    private static final String TAG = "IMain_Ctr";

    public static IMain_Ctr me_Ins;

    /**
     * Creates the instance on first call only; getMe does the same and returns the same static
     * field.
     */
    public static IMain_Ctr getInstance()
    {
        if ( me_Ins == null )
        {
            me_Ins = new IMain_Ctr();
        }
        return me_Ins;
    }
    
    public static IMain_Ctr getMe()
    {
        if ( me_Ins == null )
        {
            me_Ins = new IMain_Ctr();
        }
        return me_Ins;
    }

    IMain_Ctr()
    {

        Init_Default();
    }

    private void Init_Default()
    {

    }

    public void SetApplication( Application iApp )
    {
        mApp = iApp;
    }

    public void IMainService_Init()
    {
        Intent intent = new Intent( mApp, IMainService.class );
        // BIND_AUTO_CREATE starts the service if needed; the service object arrives later,
        // asynchronously, in Connection.
        mApp.bindService( intent, Connection, Context.BIND_AUTO_CREATE );
    }

    public void IMainService_bind( Activity iActivity )
    {
        Intent intent = new Intent( iActivity, IMainService.class );
        // Binds through the activity's application context rather than the activity itself.
        iActivity.getApplicationContext().bindService( intent, Connection, Context.BIND_AUTO_CREATE );
    }

    private ServiceConnection Connection = new ServiceConnection()
    {
        @Override
        public void onServiceDisconnected( ComponentName name )
        {
            mIMainService = null;
        }

        @Override
        public void onServiceConnected( ComponentName name, IBinder service )
        {
            // The cast requires the binder to be an IMainService.MyServiceBinder; any other binder
            // throws ClassCastException.
            mIMainService = ( ( IMainService.MyServiceBinder ) service ).getService();
            TJDLog.log( "mIMainService 连接上了" );
        }
    };

}
