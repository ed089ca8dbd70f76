package com.evdeno.tjdmain.db;

import com.evdeno.tjdmain.icentre.BaseDataList;

import java.util.List;

/**
 * The watches this phone has known, by address.
 */
public class DevListInfoDO
{
	/**
	 * Never null: an unknown address gives an entry with only the address set.
	 */
	public BaseDataList.AE_DevInfo get(String iAddr)
	{
		BaseDataList.AE_DevInfo info = new BaseDataList.AE_DevInfo();
		info.mAE_DevAddr = iAddr;
		if (iAddr == null)
			return info;
		List<String[]> rows = DbOpenHelper.getInstance().query("SELECT name, devType FROM DevListInfo WHERE addr = ?", iAddr);
		if (!rows.isEmpty())
		{
			info.mAE_DevName = rows.get(0)[0];
			info.mDevType = rows.get(0)[1];
		}
		return info;
	}

	public void save(BaseDataList.AE_DevInfo iInfo)
	{
		DbOpenHelper.getInstance().exec("INSERT OR REPLACE INTO DevListInfo(addr, name, devType) VALUES(?, ?, ?)",
				iInfo.mAE_DevAddr, iInfo.mAE_DevName, iInfo.mDevType);
	}
}
