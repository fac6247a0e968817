/*
 * Represents one entry of the tb_printDevice table, mapped by ORMLite, which ties a device id,
 * server id and IP address to a JSON payload string, together with integer counters and long
 * timestamps. Besides the accessors, checkTimeSpan reports how many whole minutes have passed
 * since addTime, stopping short and returning a fixed value once failCount passes 20. toJsonObject
 * and toString render every column.
 */
package vc.foodie.zmsoft.cashier.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

@DatabaseTable(tableName = "tb_printDevice")
public class PrintDevice implements Serializable {
    /**
     * The row id field is spelled Id with a capital letter, and toJsonObject uses that spelling as
     * its JSON key. allowGeneratedIdInsert lets an insert keep a non-zero Id that was already set
     * instead of generating one.
     */
    @DatabaseField(generatedId = true, allowGeneratedIdInsert = true)
    private int Id;

    /**
     * This column and the serverId, deviceIp and writeTime columns each get a named index, so
     * queries filtering or ordering on them can use it. Renaming an index name changes the schema
     * that ORMLite creates.
     */
    @DatabaseField(indexName = "IDX_PD_DeviceID", index = true)
    private int deviceId;

    @DatabaseField(indexName = "IDX_PD_ServerID", index = true)
    private int serverId;

    @DatabaseField(indexName = "IDX_PD_DeviceIP", index = true)
    private String deviceIp;

    @DatabaseField
    private int flagPrint;

    @DatabaseField
    private String jsonData;

    @DatabaseField(indexName = "IDX_PD_WriteTime", index = true)
    private long writeTime;

    @DatabaseField
    private String deviceType;

    @DatabaseField
    private int specialPrint;

    @DatabaseField
    private int printTimeout;

    @DatabaseField
    private int isLoad;

    /**
     * checkTimeSpan subtracts this from System.currentTimeMillis, so it must hold epoch
     * milliseconds; any other unit skews the minute count.
     */
    @DatabaseField
    private long addTime;

    @DatabaseField
    private long printTime;

    @DatabaseField
    private String printUuid;

    /**
     * Once this is above 20, checkTimeSpan stops measuring age and returns 99.
     */
    @DatabaseField
    private int failCount;

    @DatabaseField
    private String printingLog;


    public PrintDevice() {

    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        this.Id = id;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public String getStringDeviceID()
    {
        return String.valueOf(this.deviceId);
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public int getServerId() {
        return serverId;
    }

    public void setServerId(int serverId) {
        this.serverId = serverId;
    }

    public String getDeviceIp() {
        return deviceIp;
    }

    public void setDeviceIp(String deviceIp) {
        this.deviceIp = deviceIp;
    }

    public int getFlagPrint() {
        return flagPrint;
    }

    public void setFlagPrint(int flag) {
        this.flagPrint = flag;
    }

    public String getJsonData() {
        return jsonData;
    }

    public void setJsonData(String jsonData) {
        this.jsonData = jsonData;
    }

    public long getWriteTime() {
        return writeTime;
    }

    public void setWriteTime(long writeTime) {
        this.writeTime = writeTime;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public int getSpecialPrint() {
        return specialPrint;
    }

    public void setSpecialPrint(int isSpecialPrint) {
        this.specialPrint = isSpecialPrint;
    }

    public int getPrintTimeout() {
        return printTimeout;
    }

    public void setPrintTimeout(int outTime) {
        this.printTimeout = outTime;
    }

    public int getIsLoad() {
        return isLoad;
    }

    public void setIsLoad(int isLoad) {
        this.isLoad = isLoad;
    }

    public long getAddTime() {
        return addTime;
    }

    public void setAddTime(long atime) {
        this.addTime = atime;
    }

    public long getPrintTime() {
        return printTime;
    }

    public void setPrintTime(long pTime) {
        this.printTime = pTime;
    }

    public String getPrintUuid() {
        return printUuid;
    }

    public void setPrintUuid(String uuid) {
        this.printUuid = uuid;
    }

    public int getFailCount() {
        return failCount;
    }

    public void setFailCount(int count) {
        this.failCount = count;
    }

    public String getPrintingLog() {
        return printingLog;
    }

    public void setPrintingLog(String logText) {
        this.printingLog = logText;
    }

    /**
     * Returns the whole minutes elapsed since addTime, or 99 when failCount exceeds 20. For
     * example, with failCount 3 and addTime 150,000 ms ago, the result is 150000 / 60000 = 2,
     * because the division drops the remainder. A failCount of exactly 20 still takes the time
     * branch, and an addTime later than now gives zero or a negative count.
     */
    public int checkTimeSpan() {

        if (this.failCount > 20) {
            return 99;
        } else {
            long now = System.currentTimeMillis();

            long span = now - this.addTime;

            // Long division truncates before the cast to int, so 59,999 ms counts as 0 minutes and
            // 119,999 ms as 1.
            return (int) (span / 60000);
        }

    }

    /**
     * Puts all sixteen columns under their field names, with jsonData added as a plain string
     * rather than a parsed object. org.json removes a key whose value is null, so a null jsonData,
     * deviceIp, deviceType, printUuid or printingLog leaves no entry rather than a JSON null.
     */
    public JSONObject toJsonObject() throws JSONException {
        JSONObject jo = new JSONObject();
        jo.put("Id", this.Id);
        jo.put("deviceId", this.deviceId);
        jo.put("serverId", this.serverId);
        jo.put("deviceIp", this.deviceIp);
        jo.put("flagPrint", this.flagPrint);
        jo.put("jsonData", this.jsonData);
        jo.put("writeTime", this.writeTime);
        jo.put("deviceType", this.deviceType);
        jo.put("specialPrint", this.specialPrint);
        jo.put("printTimeout", this.printTimeout);
        jo.put("isLoad", this.isLoad);
        jo.put("addTime", this.addTime);
        jo.put("printTime", this.printTime);
        jo.put("printUuid", this.printUuid);
        jo.put("failCount", this.failCount);
        jo.put("printingLog", this.printingLog);

        return jo;
    }

    @Override
    public String toString() {
        return "PrintDevice"
                + "{"
                + "Id=" + Id
                + ",deviceId=" + deviceId
                + ",serverId=" + serverId
                + ",deviceIp=" + deviceIp
                + ",flagPrint=" + flagPrint
                + ",jsonData=" + jsonData
                + ",writeTime=" + writeTime
                + ",deviceType=" + deviceType
                + ",specialPrint=" + specialPrint
                + ",printTimeout=" + printTimeout
                + ",isLoad=" + isLoad
                + ",addTime=" + addTime
                + ",printTime=" + printTime
                + ",printUuid=" + printUuid
                + ",failCount=" + failCount
                + ",printingLog=" + printingLog
                + "}";
    }

}
