package com.fenbetix.util;

/**
 * An interface address found by NetworkManager, with its alias number (-1 when it has none).
 */
public class InterfaceInfo extends NetInterface
{
    /**
     * Stays -1, meaning no alias number, until setNum is called.
     */
    private int num = -1;

    public InterfaceInfo(NetworkManager owner, String ifname)
    {
        super(owner, ifname);
    }

    public void setNum(int num)
    {
        this.num = num;
    }

    public int getNum()
    {
        return num;
    }
}
