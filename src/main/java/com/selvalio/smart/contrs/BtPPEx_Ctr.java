/*
 * Lazily creates and returns one static instance, held in me_Ins, through getInstance or getMe,
 * which run the same null check and return the same object.
 */
package com.selvalio.smart.contrs;

public class BtPPEx_Ctr {
    private static final String TAG = "BtPPEx_Ctr";

    BtPPEx_Ctr(){
        Init_Default();
    }

    public static BtPPEx_Ctr me_Ins;
    static public BtPPEx_Ctr getInstance(){
        if(me_Ins==null)
            me_Ins=new BtPPEx_Ctr();
        return me_Ins;
    }

    static public BtPPEx_Ctr getMe(){
        if(me_Ins==null)
            me_Ins=new BtPPEx_Ctr();
        return me_Ins;
    }

    private void Init_Default(){
    }

}
