/*
 * Sends buffered virtual-goods consumption records and deletes them after the server replies.
 * buildUploadPayload writes one object per record into a VirtualGoodsConsumptionInfo array, with
 * Uid, ServerName, PlayerId, ItemId, Number, Price, PriceType and PriceTime, and keeps the highest
 * id read. consumeDownloadPayload deletes records up to that id. With no records the payload is
 * "{}" and the id stays -1.
 */
package nd.analytics.internal.protocol;

import android.content.Context;

import java.util.List;

import nd.analytics.internal.NdBufferData;
import nd.analytics.internal.entity.Consumeinfor;
import nd.analytics.internal.entity.DbList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NdVirtualAction extends NdProtocol {
    private static final int ACTION_ID = 9;
    private static String MAC = null;
    private Context mContext;
    /**
     * Highest consumption record id sent; -1 until a build finds records, which keeps the delete
     * from running.
     */
    private long mPayInforMid = -1;
    public NdVirtualAction(Context context) {
        super(context);
        mActionId = ACTION_ID;
        mEncryptType = 2;
        mUrl = "http://funcstatic.stats.example/api2.ashx";
        mContext = context.getApplicationContext();
    }

    @Override
    protected String buildUploadPayload() {
        JSONObject json = new JSONObject();
        try {

            DbList<Consumeinfor> ConsumeinforList = NdBufferData.getVirtualInforAscend();
            List<Consumeinfor> consumeinfors = ConsumeinforList.list;
            if (consumeinfors != null && consumeinfors.size() > 0) {
                // Stored before the array is built, so a JSONException during the loop still
                // leaves the id set.
                mPayInforMid = ConsumeinforList.MaxId;
                JSONArray array = new JSONArray();
                for (Consumeinfor consumeinfor : consumeinfors) {
                    JSONObject jaccount = new JSONObject();
                    jaccount.put("Uid", consumeinfor.Uid);
                    jaccount.put("ServerName", consumeinfor.ServerName);
                    jaccount.put("PlayerId",consumeinfor.PlayerId);
                    jaccount.put("ItemId",consumeinfor.ItemId);
                    jaccount.put("Number",consumeinfor.Number);
                    jaccount.put("Price",consumeinfor.Price);
                    jaccount.put("PriceType",consumeinfor.PriceType);
                    jaccount.put("PriceTime", consumeinfor.PriceTime);
                    array.put(jaccount);
                }
                json.put("VirtualGoodsConsumptionInfo", array);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    @Override
    protected void consumeDownloadPayload(String payload) {
        // The base class handles the reply before the local delete runs.
        super.consumeDownloadPayload(payload);
        if (mPayInforMid >= 0) {
            // 已经发送，所以要处理掉
            NdBufferData.deleteVirtualLessEqual(mPayInforMid);
        }
    }
}
