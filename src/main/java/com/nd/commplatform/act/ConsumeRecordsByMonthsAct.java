/*
 * Fetches one page of a month's payment records from Constant.payUrl as act 105, using the request
 * flow inherited from BaseCommonAct. The constructor captures the app id, page number, page size
 * and month. setReqParam sends these as request parameters. parseResponse turns the reply into an
 * NdPageList whose pagination starts from getDefaultResponse and which gets a total count and a
 * record list from the reply.
 */
package com.nd.commplatform.act;

import android.content.Context;

import com.nd.commplatform.NdCallbackListener;
import com.nd.commplatform.constant.Constant;
import com.nd.commplatform.entry.NdPageList;
import com.nd.commplatform.entry.NdPagination;
import com.nd.commplatform.entry.NdPayRecord;
import com.nd.commplatform.http.HttpResponse;
import com.nd.commplatform.util.HashParam;
import com.nd.commplatform.util.LogDebug;

import java.util.ArrayList;
import java.util.HashMap;

public class ConsumeRecordsByMonthsAct extends BaseCommonAct
{	
	private int appId ;
	private int pageNo ;
	private int pageSize ;
	private String month ;
	

	public ConsumeRecordsByMonthsAct(Context ctx, int appId, int pageNo, int pageSize, String month, NdCallbackListener callbackListener)
	{
		super(ctx, callbackListener, (short) 105);
		this.appId = appId ;
		this.pageNo = pageNo ;
		this.pageSize = pageSize ;
		this.month = month ;
	}

	@Override
	protected byte getEncryptType()
	{
		// Encryption type 0 is passed to the base request flow.
		return 0 ;
	}

	@Override
	protected String getUrl()
	{
		return Constant.payUrl ;
	}

	@Override
	protected HashMap<String, String> setReqParam()
	{
		LogDebug.d("TAG", "Set request parameters!", ctx);	
		HashParam<String, String> map = new HashParam<String, String>();
		map.putParam("AppId", String.valueOf(appId));
		map.putParam("PageNo", String.valueOf(pageNo));
		map.putParam("PageSize", String.valueOf(pageSize));
		map.putParam("QueryMonth", month);
		
		return map ;
	}


	@Override
	protected Object parseResponse(HttpResponse response)
	{
		NdPageList<NdPayRecord> result = getDefaultResponse();
		
		// TotalCount falls back to 0 when the parameter is absent or not an integer; the parse
		// exception is ignored.
		String totalCountStr = response.getValueByParam("TotalCount");
		int totalCount = 0;
		if (totalCountStr != null)
		{
			try
			{
				totalCount = Integer.valueOf(totalCountStr).intValue();
			}
			catch (Exception e)
			{
			}
		}
		result.setTotalCount(totalCount);
		
		String data = response.getValueByParam("Data");
		ArrayList<NdPayRecord> list = new ArrayList<NdPayRecord>();
	
		// records are separated by ';', fields within a record by ','
		if (null != data && (!data.trim().equals("".trim())))
		{
			String[] datas = data.split(";");
			for (int i = 0; i < datas.length; i++)
			{
				// Fields are read by position: for a record "a,b,c,d,e,f,g", a is the serial, b
				// the app name, c the time, d the product name, e the integer count, f the amount
				// as a double and g the state. A record with fewer than seven fields, or with a
				// non-numeric count or amount, throws out of parseResponse.
				String[] payRecordValues = datas[i].split(",");
				if (payRecordValues != null)
				{
					NdPayRecord record = new NdPayRecord();
					record.setSerial(payRecordValues[0]);
					record.setProductName(payRecordValues[3]);
					record.setTime(payRecordValues[2]);
					record.setCount(Integer.parseInt(payRecordValues[4]));
					record.setPay91Bean(Double.parseDouble(payRecordValues[5]));
					record.setAppName(payRecordValues[1]);
					record.setState(payRecordValues[6]);
					list.add(record);
				}
			}
		}
		// An absent or blank Data parameter leaves the list empty rather than null.
		result.setList(list);
		return result;
	}

	/**
	 * Pagination reflects the requested page number and size, not values from the server.
	 */
	@Override
	protected NdPageList<NdPayRecord> getDefaultResponse()
	{
		NdPageList<NdPayRecord> result = new NdPageList<NdPayRecord>();
		NdPagination pagination = new NdPagination();
		pagination.setPageIndex(pageNo);
		pagination.setPageSize(pageSize);
		result.setPagination(pagination);

		return result;
	}

}
