/*
 * Frames, checks and decodes the packets exchanged with a sleep-monitoring device. Each packet is
 * a head, then a body whose first byte selects the message type, then a big-endian CRC32 over
 * everything before it, then a four-byte trailer. Outgoing packets go through fill, which writes
 * head and body via fillBuffer, appends the CRC and trailer, and sets the limit to the end.
 * Incoming bytes go through parse or parseBuffer, which read the head first because PacketBody
 * uses its type and device type to pick one of the nested response classes. Each nested class then
 * reads its own fixed field layout, and check verifies the CRC separately from parsing.
 */
package com.pelrerex.sdk.core.sleepdot;

import com.pelrerex.sdk.manager.DeviceType;
import com.pelrerex.sdk.manager.ble.DataPacket;
import com.pelrerex.sdk.util.SdkLog;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.zip.CRC32;

public class SleepDotPacket extends DataPacket {
	
	/**
	 * Big-endian order makes every multi-byte field below go high byte first. The 1024 bytes are
	 * the most fill can write before put throws BufferOverflowException.
	 */
	public SleepDotPacket(){
		buffer = ByteBuffer.allocate(1024);
		buffer.order(ByteOrder.BIG_ENDIAN);
	}
	
	public SleepDotPacket(int capacity){
		buffer = ByteBuffer.allocate(capacity);
		buffer.order(ByteOrder.BIG_ENDIAN);
	}
	public boolean check(){
		return check(buffer);
	}
	@Override
	public boolean check(ByteBuffer buffer) {
		if (buffer == null)
			return false;
		CRC32 crc32 = new CRC32();
		crc32.update(buffer.array(), 0, buffer.limit()-8);
		int crc = (int)(crc32.getValue() & 0xffffffff);
		int crcSource = buffer.getInt(buffer.limit()-8);
		if (crc == crcSource){
			return true;
		}
		return false;
	}
	
	@Override
	public boolean parse(ByteBuffer buffer) {
		if (buffer != null) {
			return parseBuffer(buffer) != null;
		}
		return false;
	}

	@Override
	public ByteBuffer parseBuffer(ByteBuffer buffer) {
		head = new PacketHead();
		msg = new PacketBody();
		
		head.parseBuffer(buffer);
		// A null from the body, meaning an unknown head type or a content read that threw, makes
		// parse report false.
		if (msg.parseBuffer(head, buffer) == null)
			return null;
		
		crc32 = buffer.getInt(buffer.limit()-8);
		
		return buffer;
	}

	/**
	 * Builds the outgoing packet in place from the head made here and the msg already held by this
	 * object, so msg must be set before calling.
	 */
	public boolean fill(byte type, byte senquence) {
		head = new PacketHead(type, senquence);
		buffer.position(0);
		fillBuffer(buffer);
		
		CRC32 crc32 = new CRC32();
		// The CRC is taken over exactly the head and body bytes written so far and appended right
		// after them.
		crc32.update(buffer.array(), 0, buffer.position());
		this.crc32 = (int)(crc32.getValue() & 0xffffffff);
		buffer.putInt(this.crc32);
		// The four trailer bytes follow the CRC, which is why check and parseBuffer look 8 bytes
		// before the limit.
		buffer.put(new byte[]{'$' ,'_' ,'@','-'});
		
		
		// Setting the limit to the final position lets check find the CRC at limit-8 and marks how
		// many bytes make up the packet.
		buffer.limit(buffer.position());
		return true;
	}

	@Override
	public ByteBuffer fillBuffer(ByteBuffer buffer) {
		buffer.position(0);
		head.fillBuffer(buffer);
		msg.fillBuffer(head, buffer);
		return buffer;
	}
	
	/**
	 * Model codes as shorts; the numbering has gaps and is not in declaration order, so compare
	 * against the constants rather than ranges.
	 */
	public static class ModelType {
		public static final short MODEL_BLE_RESTON = 1;
		public static final short MODEL_NOX = 2;
		public static final short MODEL_BLE_SP = 3;		 
		public static final short MODEL_BLE_MAT_ONE = 5;
		public static final short MODEL_BLE_RESTON2 = 9;
		public static final short MODEL_BLE_B100 = 10;
		
		public static final short MODEL_WIFI_MAT_ONE = 6;		
		public static final short MODEL_BLE_MAT_TWO = 7;
		public static final short MODEL_WIFI_MAT_TWO = 8;
	};
	
	/**
	 * Message type byte that follows the head; PacketBody.parseBuffer maps some of these to
	 * response classes and falls back to BaseRspPack for the rest.
	 */
	public static class PacketMsgType {
		public static final byte MSG_TYPE_HEARTBEAT =0x00;		// 心跳包
		public static final byte MSG_TYPE_TIME_SYNC = 0x10;		// 时间同步
		public static final byte MSG_TYPE_DEVICE_INFO = 0x11;	// 设备信息
		public static final byte MSG_TYPE_DEVICE_VER = 0x12;		// 设备版本信息
		
		public static final byte MSG_TYPE_LOGIN = 			0x20;	// 用户登陆
		public static final byte MSG_TYPE_SLEEP_CFG = 			0x21;	// 睡眠配置
		public static final byte MSG_TYPE_SET_ALARM_CFG = 		0x23;	// 设置闹钟
		
		public static final byte MSG_TYPE_COLLECT_STATUS_CHANGE = 0x30;	// 监测状态发生变化
		
		public static final byte MSG_TYPE_BATTARY_QUERY = 	0x40;	// 电量查询
		public static final byte MSG_TYPE_SLEEPSTATE_QUERY = 0x41;	// 睡眠状态查询
		public static final byte MSG_TYPE_COLLECTSTATE_QUERY = 0x42;	// 监测状态查询
		public static final byte MSG_TYPE_ENVIRONMENT_QUERY = 0x43;	// 环境数据查询
		
		public static final byte MSG_TYPE_HISTORY_DETAIL_DATA= 0x51;	// 睡眠详细数据
		public static final byte MSG_TYPE_HISTORY_SUMM_DATA = 0x50;	// 睡眠统计数据
		public static final byte MSG_TYPE_UPDATE_DETAIL_DATA= 0x53;	// 睡眠详细数据
		public static final byte MSG_TYPE_UPDATE_SUMM_DATA = 0x52;	// 睡眠统计数据
		
	}
	
	/**
	 * Codes read into rspCode; the response parsers below read their payload only when the code is
	 * 0, ERR_CODE_OK.
	 */
	public static class ErrType {
		public final static byte ERR_CODE_OK = 0x00;
		public static final byte ERR_UNKNOWN = -1;
		public final static byte ERR_TYPE = 0x01;
		public final static byte ERR_PARAM = 0x02;
		public final static byte ERR_NOTLOGIN = 0x03;
		
		public final static byte ERR_NODATA = 0x04;			// 数据不存在
		public final static byte ERR_MODEL = 0x05;
		public final static byte ERR_UPDATE_CHECK = 0x06;
		public final static byte ERR_DEV_INFO = 0x07;
	}
	
	public static class ParamType	{
		public final static byte PARAM_COLLECT_STOP = 0;
		public final static byte PARAM_COLLECT_START = 1;
	}
	
	public static class OperateType {
        public static final byte GET=0;			// 获取
        public static final byte SET=1;			// 设置
	}
	
	
	/**
	 * One status byte, read and written the same way; SIZE matches that single byte, and ParamType
	 * holds its stop and start values.
	 */
	public static class CollectStatusReq extends BasePacket{
		public static final int SIZE = 1;
		// param type
		byte status;
		
		@Override
		public ByteBuffer parseBuffer(ByteBuffer buffer) {
			status = buffer.get();
			return buffer;
		}

		@Override
		public ByteBuffer fillBuffer(ByteBuffer buffer) {
			buffer.put(status);
			return buffer;
		}		
	}
	
	/**
	 * After a zero response code it reads a status byte, a four-byte start time and a two-byte
	 * count.
	 */
	public static class CollectStatusRsp extends BaseRspPack{
		// param type
		public byte status;
		public int startTime;
		public int countTime;
		
		@Override
		public ByteBuffer parseBuffer(ByteBuffer buffer) {
			rspCode = buffer.get();
			if(rspCode == 0) {
				status = buffer.get();
				startTime = buffer.getInt();
				// Masking makes the count unsigned, so 0xFFFF becomes 65535 rather than -1.
				countTime = 0xffff & buffer.getShort();
			}
			return buffer;
		}	
	}
	
	public static class SleepStatusRsp extends BaseRspPack{
		private byte packType;
		// param type
		public byte sleepStatus;
		public byte wakeupStatus;
		
		/**
		 * packType is the head type passed by PacketBody, which is 1 or 3 there.
		 */
		public SleepStatusRsp(byte packType){
			this.packType = packType;
		}
		
		@Override
		public ByteBuffer parseBuffer(ByteBuffer buffer) {
			// For type 1 no code byte is read, so the rspCode test below uses whatever value
			// rspCode already holds.
			if(packType != 1){ // packets of type 1 carry no response code
				rspCode = buffer.get();
			}
			if(rspCode == 0) {
				sleepStatus = buffer.get();
				wakeupStatus = buffer.get();
			}
			return buffer;
		}

		@Override
		public String toString() {
			return "SleepStatusRsp{" +
					"sleepStatus=" + sleepStatus +
					", wakeupStatus=" + wakeupStatus +
					'}';
		}
	}
	
	/**
	 * Fixed 42-byte record: two 14-byte text fields, then five shorts and one int. The wire order
	 * is the order used in parseBuffer and fillBuffer, not the declaration order.
	 */
	public static class DeviceInfo extends BasePacket{
		public int ulFactoryTime;
		
		public short usModel;
		public short usVerCode;				// 当前软件版本号
		public short usCoopId;
		public short usFactoryID;
		public short usFactoryVerCode;
		
		private byte[] xDeviceName = new byte[14];
		public String deviceName;
		
		private byte[] xDeviceId = new byte[14];
		public String deviceId;
		
		
		/**
		 * The arrays are kept as given, so their lengths decide how many bytes fillBuffer writes;
		 * lengths other than 14 each shift every later field away from the layout parseBuffer
		 * expects.
		 */
		public DeviceInfo(byte[] xDeviceName, byte[] xDeviceId, short usModel,
				short usVerCode, short usFactoryVerCode, int ulFactoryTime, short usFactoryID, short usCoopId) {
			super();
			this.xDeviceName = xDeviceName;
			this.xDeviceId = xDeviceId;
			this.usModel = usModel;
			this.usVerCode = usVerCode;
			this.usFactoryVerCode = usFactoryVerCode;
			this.ulFactoryTime = ulFactoryTime;
			this.usFactoryID = usFactoryID;
			this.usCoopId = usCoopId;
		}

		public DeviceInfo(){}


		@Override
		public ByteBuffer parseBuffer(ByteBuffer buffer) {
			buffer.get(xDeviceName);
			buffer.get(xDeviceId);
			// Decoding uses the platform default charset, and trim strips padding such as trailing
			// zero bytes or spaces.
			deviceName = new String(xDeviceName).trim();
			deviceId = new String(xDeviceId).trim();

			usModel = buffer.getShort();
			usVerCode = buffer.getShort();				// 当前软件版本号
			usFactoryVerCode = buffer.getShort();
			ulFactoryTime = buffer.getInt();
			usFactoryID = buffer.getShort();
			usCoopId = buffer.getShort();
			return buffer;
		}
		
		@Override
		public ByteBuffer fillBuffer(ByteBuffer buffer) {	
			
			buffer.put(xDeviceName);
			buffer.put(xDeviceId);
			
			buffer.putShort(usModel);
			buffer.putShort(usVerCode);				// 当前软件版本号
			buffer.putShort(usFactoryVerCode);
			buffer.putInt(ulFactoryTime);
			buffer.putShort(usFactoryID);
			buffer.putShort(usCoopId);
			return buffer;
		}
	}
	
	public static class DeviceInfoRsp extends BaseRspPack{
		public DeviceInfo xDeviceInfo;

		@Override
		public ByteBuffer parseBuffer(ByteBuffer buffer) {
			rspCode = buffer.get();
			// The nested record is created only after a zero code; otherwise xDeviceInfo stays
			// null.
			if(rspCode == 0) { // ok
				xDeviceInfo = new DeviceInfo();
				xDeviceInfo.parseBuffer(buffer);
			}
			return buffer;
		}
	}

	public static class DevicePowerRsp extends BaseRspPack {
		public byte batteryPer;

		@Override
		public ByteBuffer parseBuffer(ByteBuffer buffer) {
			rspCode = buffer.get();
			if(rspCode == 0) {
				batteryPer = buffer.get();
			}
			// The log runs after either outcome; on a nonzero code batteryPer keeps its earlier
			// value, 0 for a new object.
			SdkLog.log("DevicePowerRsp rspCode:"+rspCode+",batteryPer:"+batteryPer);
			return buffer;
		}
	}



	/**
	 * A 14-byte record: a two-byte version code followed by the length and two CRC values as ints,
	 * read and written in the same order.
	 */
	public static class UpdateSummary extends BaseUpdateSummary {
		public short usVerCode;
		
		public UpdateSummary(){}
		public UpdateSummary( short usVerCode, int length, int desCrc32, int binCrc32)
		{
			super(length, desCrc32, binCrc32);
			this.usVerCode = usVerCode;
		}
		@Override
		public ByteBuffer parseBuffer(ByteBuffer buffer) {
			usVerCode = buffer.getShort();
			length = buffer.getInt();
			desCrc32 = buffer.getInt();
			binCrc32 = buffer.getInt();
			return buffer;
		}
		
		@Override
		public ByteBuffer fillBuffer(ByteBuffer buffer) {
			buffer.putShort(usVerCode);
			buffer.putInt(length);
			buffer.putInt(desCrc32);
			buffer.putInt(binCrc32);
			return buffer;
		}
	}
	
	/**
	 * The action byte chooses the request. The no-argument constructor leaves 0, so fillBuffer
	 * writes only that byte to ask for the current settings. The full constructor sets 1 and
	 * appends hour, minute, duration and week mask, five more bytes, and then xWeek must not be
	 * null.
	 */
	public static class SleepCfg extends BasePacket{
		
		public byte btHour;
		public byte btMin;
		public short usCount;// 检测时长
		public WeekBase xWeek;
	
		public byte action = 0;
		
		public SleepCfg(byte btHour, byte btMin, short usCount, WeekBase xWeek){
			this.action = 1;
			this.btHour = btHour;
			this.btMin = btMin;
			this.usCount = usCount;
			this.xWeek =xWeek;
		}
		
		public SleepCfg(){
			this.action = 0;
		}
		
		@Override
		public ByteBuffer parseBuffer(ByteBuffer buffer) {
			btHour = buffer.get();
			btMin = buffer.get();
			usCount = buffer.getShort();
			byte week = buffer.get();
            xWeek = new WeekBase(week);
            
            SdkLog.log("SleepCfg get hour:" + btHour + ",min:"
                    + btMin + ",duration:" + usCount + ",week:" + week);
			return buffer;
		}
		
		@Override
		public ByteBuffer fillBuffer(ByteBuffer buffer) {
			
			buffer.put(action);
			if(action == 1){
				buffer.put(btHour);
				buffer.put(btMin);
				buffer.putShort(usCount);
				byte week = xWeek.getByte();
				buffer.put(week);
			}
			return buffer;
		}		
		
		@Override
		public String toString() {
			// A get-mode SleepCfg built with the no-argument constructor has no week, hence the
			// null guard.
			String week = xWeek == null ? "null" : String.valueOf(xWeek.getByte());
			return "SleepCfg hour:" + btHour + ",min:"
		                    + btMin + ",duration:" + usCount + ",week:" + week;
		}
	}
	
	public static class SleepCfgRsp extends BaseRspPack{
		public byte btCfgMode;			// 配置模式	0-获取 1-设置
		
		public SleepCfg xCfg;
		
		
		/**
		 * Only a get reply, mode 0, carries settings; after a set reply xCfg stays null.
		 */
		@Override
		public ByteBuffer parseBuffer(ByteBuffer buffer) {
			rspCode = buffer.get();
			if(rspCode == 0) { // ok
				btCfgMode = buffer.get();
				if(btCfgMode == 0) {
					xCfg = new SleepCfg();
					xCfg.parseBuffer(buffer);
				}
			}
			return buffer;
		}
		
		@Override
		public String toString() {
			return "rspCode:"+rspCode+",mode:"+btCfgMode+",xCfg:"+xCfg;
		}
	}
	
	 /**
	  * Maps one byte to seven day flags, bit 0 for bMON up to bit 6 for bSUN, and ignores bit 7.
	  * For Monday, Wednesday and Sunday, 0x01|0x04|0x40 gives 0x45, that is 69, and parse(0x45)
	  * sets those three flags back. Both directions log the flags.
	  */
	 public static class WeekBase {
	        public boolean bMON;
	        public boolean bTUE;
	        public boolean bWED;
	        public boolean bTHU;
	        public boolean bFRI;
	        public boolean bSTA;
	        public boolean bSUN;
	        
	        public WeekBase(){
	        	
	        }
	        
	        public WeekBase(byte week){
	        	parse(week);
	        }
	        
	        public WeekBase parse(byte week) {
	            bMON = (week&0x01)!=0;
	            bTUE = (week&0x02)!=0;
	            bWED = (week&0x04)!=0;
	            bTHU = (week&0x08)!=0;
	            bFRI = (week&0x10)!=0;
	            bSTA = (week&0x20)!=0;
	            bSUN = (week&0x40)!=0;
	            
	            SdkLog.log("WeekBase parse week:" + this.toString());
	            return this;
	        }
	        
	        public byte getByte() {
	            byte week = 0;
	            week |= bMON ? 0x01 : 0;
	            week |= bTUE ? 0x02 : 0;
	            week |= bWED ? 0x04 : 0;
	            week |= bTHU ? 0x08 : 0;
	            week |= bFRI ? 0x10 : 0;
	            week |= bSTA ? 0x20 : 0;
	            week |= bSUN ? 0x40 : 0;
	            
	            SdkLog.log("WeekBase getByte val:" + week + ",week:" + this.toString());
	            return week;
	        }
	        
	        @Override
	        public String toString() {
	            return (bMON ? "1" : "0") +","+(bTUE ? "1" : "0")+","+(bWED ? "1" : "0")
	            	+","+(bTHU ? "1" : "0")+","+(bFRI ? "1" : "0")+","+(bSTA ? "1" : "0")
	            	+","+(bSUN ? "1" : "0");
	        }
	    }
	
	/**
	 * Five bytes: the mode byte, 1 unless changed, then the user id as an int. There is no
	 * parseBuffer override here.
	 */
	public static class SetUserCfgReq extends BasePacket{
		public byte btCfgMode = 1;
		public int ulUserId;
		
		public SetUserCfgReq(int ulUserId){
			super();
			this.ulUserId = ulUserId;
		}
		
		public SetUserCfgReq(){}
		
		@Override
		public ByteBuffer fillBuffer(ByteBuffer buffer) {	
			buffer.put(btCfgMode);
			buffer.putInt(ulUserId);
			return buffer;
		}		
	}
	
	public static class UserCfgRsp extends BaseRspPack{
		public byte btCfgMode;
		public int ulUserId;
		
		
		@Override
		public ByteBuffer parseBuffer(ByteBuffer buffer) {
			rspCode = buffer.get();
			if(rspCode == 0) { // ok
				btCfgMode = buffer.get();
				if(btCfgMode == 0) {
					ulUserId = buffer.getInt();
				}
			}
			return buffer;
		}
	}
	
	/**
	 * Thirteen bytes: timestamp and timezone offset as ints, a one-byte flag, then the offset in
	 * seconds as an int.
	 */
	public static class SetTimeSyncReq extends BasePacket{
		public int ulTimestamp;			// 秒
		public int nTimezone;			// 秒(时区offset)
		
		public byte btSpecial;			// 是否有特令时
		public int nSpecialOfs;			// 时令时的秒数偏移
		
		public SetTimeSyncReq(int ulTimestamp, int nTimezone, byte btSpecial, int nSpecialOfs){
			super();
			this.ulTimestamp = ulTimestamp;
			this.nTimezone = nTimezone;
			this.btSpecial = btSpecial;
			this.nSpecialOfs = nSpecialOfs;
		}
		
		public SetTimeSyncReq(){}
		
		@Override
		public ByteBuffer fillBuffer(ByteBuffer buffer) {	
			buffer.putInt(ulTimestamp);
			buffer.putInt(nTimezone);
			buffer.put(btSpecial);
			buffer.putInt(nSpecialOfs);
			return buffer;
		}
	}
	
	/**
	 * SIZE counts the two ints, start and end, 4 bytes each.
	 */
	public static class HistoryQueryReq extends BasePacket{
		public static final int SIZE = 8;
		public int startTime;
		public int endTime;
		
		public HistoryQueryReq(){}
		public HistoryQueryReq(int startTime, int endTime){
			this.startTime = startTime;
			this.endTime = endTime;
		}
		
		@Override
		public ByteBuffer parseBuffer(ByteBuffer buffer) {
			startTime = buffer.getInt();
			endTime = buffer.getInt();
			return buffer;
		}
		
		@Override
		public ByteBuffer fillBuffer(ByteBuffer buffer) {
			buffer.putInt(startTime);
			buffer.putInt(endTime);
			return buffer;
		}
		
	}
	
	/**
	 * Each summary takes 8 bytes: int start, byte step, short count and byte stop mode, and
	 * HistoryQueryRsp reads them back to back.
	 */
	public static class HistorySummary extends BasePacket {
		public int startTime;	// 起始时间
		public byte timeStep;		// 数据点间隔
		public short recordCount;	// 数据点个数
		
		public byte stopMode;		// 停止方式
		
		public HistorySummary(){
		}
		
		@Override
		public ByteBuffer parseBuffer(ByteBuffer buffer) {
			this.startTime = buffer.getInt();
			this.timeStep = buffer.get();
			this.recordCount = buffer.getShort();
			this.stopMode = buffer.get();
			return buffer;
		}
		@Override
		public ByteBuffer fillBuffer(ByteBuffer buffer) {
			buffer.putInt(startTime);
			buffer.put(timeStep);
			buffer.putShort(recordCount);
			buffer.put(stopMode);
			return buffer;
		}
		
		@Override
		public String toString() {
			return "SleepDotHistorySummary [startTime=" + startTime
					+ ", timeStep=" + timeStep + ", recordCount=" + recordCount
					+ ", stopMode=" + stopMode + "]";
		}
		
	}
	
	public static class HistoryQueryRsp extends BaseRspPack {
		public short count;					// 统计数据项个数
		public BasePacket[] responseMsg;
		
		@Override
		public String toString() {
			return "SleepDotHistoryQueryRsp [rspCode=" + rspCode + ", count="
					+ count + ", responseMsg=" + Arrays.toString(responseMsg)
					+ "]";
		}
		@Override
		public ByteBuffer parseBuffer(ByteBuffer buffer) {
			rspCode = buffer.get();
			if(rspCode == 0) {
				// The count byte is read unsigned, so 0xC8 means 200 summaries, 1600 bytes to
				// follow; zero leaves responseMsg null.
				count = (short) (0xff & buffer.get());
				if(count > 0) {
					responseMsg = new HistorySummary[(count&0xffff)];
					for(int i=0; i<responseMsg.length; i++) {
						responseMsg[i] = new HistorySummary();
						responseMsg[i].parseBuffer(buffer);
					}
				}else{
					responseMsg = null;
				}
			}
			return buffer;
		}
		
	}
	
	
	/**
	 * SIZE 7 is the int start time, the short start index and the byte count.
	 */
	public static class HistoryDetailQueryReq extends BasePacket {
		public static final int SIZE = 7;
		public int startTime;				// 起始时间
		public short offset;			// 数据点起始索引(从0开始)
		public byte count;				// 数据点个数
		
		public HistoryDetailQueryReq(){}
		public HistoryDetailQueryReq(int startTime, short offset, byte count){
			this.startTime = startTime;
			this.offset = offset;
			this.count = count;
		}
		
		@Override
		public ByteBuffer parseBuffer(ByteBuffer buffer) {
			startTime = buffer.getInt();
			offset = buffer.getShort();
			count = buffer.get();
			return buffer;
		}
		@Override
		public ByteBuffer fillBuffer(ByteBuffer buffer) {
			buffer.putInt(startTime);
			buffer.putShort(offset);
			buffer.put(count);
			return buffer;
		}
		
	}
	
	/**
	 * Five bytes per point: two 16-bit features read as unsigned chars, then a status byte.
	 */
	public static class HistoryDetail extends BasePacket {
		// 按位打包的特征字段
		public char feature1; 
		public char feature2; 
		public byte statusFlag;
		@Override
		public ByteBuffer parseBuffer(ByteBuffer buffer) {
			feature1 = buffer.getChar();
			feature2 = buffer.getChar();
			statusFlag = buffer.get();
			return buffer;
		}
		
	}
	
	/**
	 * Adds temperature and humidity bytes after the base fields, so each point from this model is
	 * 7 bytes.
	 */
	public static class Dot502THistoryDetail extends HistoryDetail{
		public byte eTem;			// 温度
		public byte eHumidity;		// 湿度
		
		@Override
		public ByteBuffer parseBuffer(ByteBuffer buffer) {
			super.parseBuffer(buffer);
			eTem = buffer.get();
			eHumidity = buffer.get();
			return buffer;
		}
	}
	
	public static class HistoryDetailQueryRsp extends BaseRspPack {
		public int count;				// 数据点个数
		
		private DeviceType deviceType;
		
		public BasePacket[] responseMsg;
		public ByteBuffer buffer;
		/**
		 * The device type code from the head is mapped once here and decides the record class used
		 * for every point.
		 */
		public HistoryDetailQueryRsp(short deviceType){
			this.deviceType = DeviceType.getDeviceType(deviceType);
		}
		@Override
		public String toString() {
			return "SleepDotHistoryDetailQueryRsp{" +
					"count=" + count +
					", deviceType=" + deviceType +
					'}';
		}

		@Override
		public ByteBuffer parseBuffer(ByteBuffer buffer) {
			// Keeps a reference to the whole packet buffer, not a copy, positioned past the
			// records once parsing ends.
			this.buffer = buffer;
			rspCode = buffer.get();
			if(rspCode == 0) {
				// The count is read unsigned, so 0xFF gives 255 points.
				count = (0xff & buffer.get());
				if(count > 0) {
					// On a first parse the array gets one record per point. If responseMsg was
					// already set, its existing records are refilled in place and the new count
					// does not resize it.
					if(responseMsg ==null){
						if(deviceType == DeviceType.DEVICE_TYPE_SLEEPDOT_502T){
							responseMsg = new Dot502THistoryDetail[(count&0xffff)];
						}else{
							responseMsg = new HistoryDetail[(count&0xffff)];
						}

						for(int i=0; i<responseMsg.length; i++) {
							if(deviceType == DeviceType.DEVICE_TYPE_SLEEPDOT_502T){
								responseMsg[i] = new Dot502THistoryDetail();
							}else{
								responseMsg[i] = new HistoryDetail();
							}

							responseMsg[i].parseBuffer(buffer);
						}

					}else{
						for(int i=0; i<responseMsg.length; i++) {
							if(responseMsg[i]!=null) {
								responseMsg[i].parseBuffer(buffer);
							}
						}

					}
				}else{
					responseMsg = null;
				}
			}
			return buffer;
		}
		
	}
	
	public static class PacketBody extends BasePacketBody{
		
		public PacketBody() {
		}
		
		public PacketBody(byte type, BasePacket content) {
			super(type, content);
		}

		@Override
		public ByteBuffer parseBuffer(BasePacketHead head, ByteBuffer buffer) {
			// response
			if(head.type == 0){
				content = new BaseRspPack();
				// request from device
			}else if(head.type == 1
					|| head.type == 3){
				type = buffer.get();
				switch (type) {
					case PacketMsgType.MSG_TYPE_DEVICE_INFO:
						content = new DeviceInfoRsp();
						break;
					case PacketMsgType.MSG_TYPE_DEVICE_VER:
						content = new DevVerInfoRsp();
						break;
					case PacketMsgType.MSG_TYPE_BATTARY_QUERY:
						content = new DevicePowerRsp();
						break;
					case PacketMsgType.MSG_TYPE_LOGIN:
						content = new UserCfgRsp();
						break;
					case PacketMsgType.MSG_TYPE_SLEEP_CFG:
						content = new SleepCfgRsp();
						break;
					case PacketMsgType.MSG_TYPE_HISTORY_SUMM_DATA:
						content = new HistoryQueryRsp();
						break;
					case PacketMsgType.MSG_TYPE_HISTORY_DETAIL_DATA:
						content = new HistoryDetailQueryRsp(head.deviceType);
						break;
					case PacketMsgType.MSG_TYPE_COLLECTSTATE_QUERY:
						content = new CollectStatusRsp();
						break;
					case PacketMsgType.MSG_TYPE_SLEEPSTATE_QUERY:
						content = new SleepStatusRsp(head.type);
						break;
					case PacketMsgType.MSG_TYPE_ENVIRONMENT_QUERY:
						content = new EnvironmentDataRsp();
						break;
					default:
						content = new BaseRspPack();
						break;
				}
			}else {
				return null;
			}
			// The body runs from just after the type byte to 8 bytes before the limit. For
			// example, position 12 and limit 40 give len 20.
			int start = buffer.position();
			int len = buffer.limit()-8-start;
			SdkLog.log("PacketBody parseBuffer pos:" + start + ",limit:" + buffer.limit()+",len:" + len + ",headType:" + head.type+",type:" + type);
			// The raw body bytes are copied as unsigned values into setPacketBody, then the
			// position is rewound so content parses the same bytes again.
			if(len>0){
				short body[] = new short[len];
				for(int i=0; i<len; i++){
					body[i] = (short) (0xff&buffer.get());
				}
				setPacketBody(body);
				buffer.position(start);
			}
			// Any exception from the content parser, such as reading past the limit, becomes a
			// null result instead of propagating.
			try {
				content.parseBuffer(buffer);
			}catch (Exception e){
				return null;
			}
			return buffer;
		}
		
		@Override
		public ByteBuffer fillBuffer(BasePacketHead head, ByteBuffer buffer) {
			buffer.put(type);
			content.fillBuffer(buffer);
			return buffer;
		}
	}

	
	public static class DevVerInfoRsp extends BaseRspPack {
		public short usVerCode;
		public String version;

		@Override
		public ByteBuffer parseBuffer(ByteBuffer buffer) {
			rspCode = buffer.get();
			if(rspCode == 0) {
				usVerCode = buffer.getShort();
				// Splits the code into hundreds and a two-digit remainder, so 123 gives "1.23" and
				// 205 gives "2.05".
				version = String.format("%d.%02d", usVerCode/100, usVerCode%100);
			}
			return buffer;
		}
		
		@Override
		public String toString() {
			return super.toString()+",ver:"+version;
		}
	}

	public static class EnvironmentDataRsp extends BaseEnvironmentPacket {
		@Override
		public ByteBuffer parseBuffer(ByteBuffer buffer) {
			this.rspCode=buffer.get();
			this.eTemperature=buffer.getShort();
			// Humidity is divided by 100 with integer division, so a raw 4550 becomes 45.
			this.eHumidity=(short)(buffer.getShort()/100);
			return buffer;
		}
	}
}
