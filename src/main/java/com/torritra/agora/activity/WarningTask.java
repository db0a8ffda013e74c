/*
 * Handles one engine warning on the UI thread: code 107 ends the call with the disconnect alert,
 * and every code is logged.
 */
package com.torritra.agora.activity;

class WarningTask implements Runnable
{
    private final AgoraEventHandler handler;
    private final int warningCode;

    WarningTask(AgoraEventHandler handler, int warningCode)
    {
        this.handler = handler;
        this.warningCode = warningCode;
    }

    @Override
    public void run()
    {
        if(107 == warningCode)
        {
            handler.activity.endCall(true);
        }

        System.out.println("User id = " + warningCode + "  === onWarning");
    }
}
