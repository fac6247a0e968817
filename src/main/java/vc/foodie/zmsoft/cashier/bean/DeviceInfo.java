/*
 * Holds one device record as an ORMLite-mapped row of the tb_DeviceInfo table. Each column has a
 * plain getter and setter, and the same six values can be rendered either as a JSON object or as a
 * readable string.
 */
package vc.foodie.zmsoft.cashier.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

@DatabaseTable(tableName = "tb_DeviceInfo")
public class DeviceInfo implements Serializable {

    /**
     * ORMLite generates this id on insert, but allowGeneratedIdInsert lets a row keep a non-zero
     * id that was already set with setId before it is created.
     */
    @DatabaseField(generatedId = true, allowGeneratedIdInsert = true)
    private int id;

    /**
     * Indexed under IDX_DI_DeviceID, and deviceIp under IDX_DI_DeviceIP, so queries that filter on
     * either column can use an index rather than scan the table.
     */
    @DatabaseField(indexName = "IDX_DI_DeviceID", index = true)
    private int deviceId;

    @DatabaseField(indexName = "IDX_DI_DeviceIP", index = true)
    private String deviceIp;

    @DatabaseField
    private String deviceType;

    @DatabaseField
    private int printSize;

    @DatabaseField
    private int deviceStatus;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getDeviceId() {
        return this.deviceId;
    }

    /**
     * Gives the device id as decimal text; for example, 7 becomes "7".
     */
    public String getStringDeviceID()
    {
        return String.valueOf(this.deviceId);
    }

    public void setDeviceId(int dId) {
        this.deviceId = dId;
    }

    public String getDeviceIp() {
        return this.deviceIp;
    }

    public void setDeviceIp(String dIp) {
        this.deviceIp = dIp;
    }

    public String getDeviceType() {
        return this.deviceType;
    }

    public void setDeviceType(String dType) {
        this.deviceType = dType;
    }

    public int getDeviceStatus() {
        return this.deviceStatus;
    }

    public void setDeviceStatus(int statusCode) {
        this.deviceStatus = statusCode;
    }

    public int getPrintSize() {
        return this.printSize;
    }

    public void setPrintSize(int size) {
        this.printSize = size;
    }

    /**
     * Writes all six columns under their field names, with the row id under the lowercase key
     * "id". org.json removes a key whose value is null, so a null deviceIp or deviceType leaves no
     * entry rather than a JSON null.
     */
    public JSONObject toJsonObject() throws JSONException {
        JSONObject jo = new JSONObject();
        jo.put("id", this.id);
        jo.put("deviceId", this.deviceId);
        jo.put("deviceIp", this.deviceIp);
        jo.put("deviceType", this.deviceType);
        jo.put("printSize", this.printSize);
        jo.put("deviceStatus", this.deviceStatus);
        return jo;
    }

    public String toString() {
        return "DeviceInfo" + "{"
                + "id=" + id
                + ", deviceId=" + deviceId
                + ", deviceIp=" + deviceIp
                + ", deviceType=" + deviceType
                + ", printSize=" + printSize
                + ", deviceStatus=" + deviceStatus
                + "}";
    }
}
