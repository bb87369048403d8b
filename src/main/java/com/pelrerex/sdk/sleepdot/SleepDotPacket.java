/*
 * Builds and reads device message frames in big-endian order. Each frame is a 7-byte head, a body
 * chosen by frame type and message type, a 4-byte CRC32 and a fixed 4-byte trailer. Sending runs
 * through fill, which writes the head and body through fillBuffer, then appends the CRC and
 * trailer and sets the limit to the frame's end. Receiving runs check, which compares the CRC
 * stored 8 bytes before the limit, and parse, which reads the head and then lets PacketBody pick a
 * response class by message type and read the rest. Every nested class reads or writes its fields
 * in one fixed order, so field order in parseBuffer and fillBuffer must match the wire layout
 * exactly.
 */
package com.pelrerex.sdk.sleepdot;

import com.pelrerex.sdk.manager.DeviceType;
import com.pelrerex.sdk.manager.ble.DataPacket;
import com.pelrerex.sdk.util.SdkLog;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.zip.CRC32;

/**
 * The buffer, head, msg and crc32 fields are inherited from DataPacket. fill replaces head but
 * never sets msg, so msg must already hold a PacketBody with its type and content before fill is
 * called.
 */
public class SleepDotPacket extends DataPacket {

	/**
	 * A capacity of 1024 bytes must cover the head, the body, the CRC and the trailer, or the puts
	 * in fill throw.
	 */
	public SleepDotPacket() {
		buffer = ByteBuffer.allocate(1024);
		buffer.order(ByteOrder.BIG_ENDIAN);
	}
	
	/**
	 * bufSize must be at least 7 head bytes plus the body plus 8 bytes for the CRC and trailer, or
	 * fill overflows.
	 */
	public SleepDotPacket(int bufSize) {
		buffer = ByteBuffer.allocate(bufSize);
		buffer.order(ByteOrder.BIG_ENDIAN);
	}

	/**
	 * Checks this packet's own buffer, whose limit fill or the caller must already have set to the
	 * frame's end.
	 */
	public boolean check() {
		return check(buffer);
	}

	@Override
	public boolean check(ByteBuffer buf) {
		if(null != buf) {
			CRC32 crc = new CRC32();
			// The CRC covers array index 0 up to 8 bytes before the limit, so it skips the CRC and
			// the trailer. With limit 20, bytes 0 to 11 are hashed, the CRC is read from 12 to 15
			// and the trailer sits at 16 to 19. A limit below 8 gives a negative length and update
			// throws.
			crc.update(buf.array(), 0, buf.limit() - 8);
			// The stored CRC is read at an absolute index, so the buffer position is left
			// unchanged. The cast keeps the low 32 bits so they compare with that signed int.
			return (int)(crc.getValue() & 0xFFFFFFFF) == buf.getInt(buf.limit() - 8);
		}
		return false;
	}

	@Override
	public boolean parse(ByteBuffer buf) {
		if (null != buf) {
			// Succeeds when head and body parse; the CRC is not verified here, so callers wanting
			// that must call check separately.
			return null != parseBuffer(buf);
		}
		return false;
	}
	
	@Override
	public ByteBuffer parseBuffer(ByteBuffer buf) {
		// Fresh head and body objects on each parse keep values from a previous frame from leaking
		// into this one.
		head = new PacketHead();
		msg = new PacketBody();
		head.parseBuffer(buf);
		// A null result means the frame type is not 0, 1 or 3, or the content parser threw on
		// short or malformed data.
		if(null == msg.parseBuffer(head, buf)){
			return null;
		}
		// Keeps the received CRC in crc32, the same field fill sets for outgoing frames.
		crc32 = buf.getInt(buf.limit() - 8);
		return buf;
	}

	/**
	 * Always returns true; failures such as buffer overflow surface as exceptions instead.
	 */
	public boolean fill(byte frameType, byte frameCount, byte frameNum, byte msgSeq, short deviceType){
		head = new PacketHead(frameType, frameCount, frameNum, msgSeq, deviceType);
		buffer.position(0);
		fillBuffer(buffer);
		CRC32 crc = new CRC32();
		// After fillBuffer the position sits just past the body, so the CRC covers exactly the
		// head and body. This is the same range check recomputes once the 8 bytes of CRC and
		// trailer are appended.
		crc.update(buffer.array(), 0, buffer.position());
		crc32 = (int)(crc.getValue() & 0xFFFFFFFF);
		buffer.putInt(crc32);
		// This fixed trailer is never validated on receipt; check only steps back over it via
		// limit minus 8.
		byte[] tail = { 0x24, 0x5F, 0x40, 0x2D};
		buffer.put(tail);
		// Setting the limit to the current position makes the buffer's readable region exactly one
		// frame, which check relies on.
		buffer.limit(buffer.position());
		return true;
	}
	
	@Override
	public ByteBuffer fillBuffer(ByteBuffer buf) {
		// Writing restarts at index 0, so any earlier frame in the buffer is overwritten from the
		// start.
		buf.position(0);
		head.fillBuffer(buf);
		msg.fillBuffer(head, buf);
		return buf;
	}

	@Override
	public Object buildCallbackKey() {
		// Joins the body type and head sequence as decimal byte values. Type 0x51 with sequence 5
		// gives "81_5", so a reply carrying the same type and sequence yields the same key.
		return new StringBuilder().append(msg.type).append("_").append(head.msgSeq).toString();
	}
	
	
	
	/**************   数据帧头  *****************/
	public static class PacketHead extends BasePacketHead
	{
		public PacketHead(){
		}
		
		public PacketHead(byte frameType, byte frameCount, byte frameNum, byte msgSeq, short deviceType){
			init(frameType, frameCount, frameNum, msgSeq, deviceType);
		}
		
		/**
		 * The version is always 0 here and is also written as a literal 0 by fillBuffer.
		 */
		public void init(byte frameType, byte frameCount, byte frameNum, byte msgSeq, short deviceType) {
			this.version = 0x00;
			this.frameType = frameType;
			this.frameCount = frameCount;
			this.frameNum = frameNum;
			this.msgSeq = msgSeq;
			this.deviceType = deviceType;
		}

		@Override
		public ByteBuffer parseBuffer(ByteBuffer buf) {
			buf.position(0);
			version = buf.get();
			frameType = buf.get();
			frameCount = buf.get();
			frameNum = buf.get();
			msgSeq = buf.get();
			deviceType = buf.getShort();
			return buf;
		}

		public ByteBuffer fillBuffer(ByteBuffer buf) {
			buf.position(0);
			buf.put((byte) 0x00);
			buf.put(frameType);
			buf.put(frameCount);
			buf.put(frameNum);
			buf.put(msgSeq);
			buf.putShort(deviceType);
			return buf;
		}
		
	}
	
	/**************   用户消息 *****************/
	public static class PacketBody extends BasePacketBody
	{
		public PacketBody(){
		}
		
		public PacketBody(byte type, BasePacket content){
			super(type, content);
		}
		
		/**
		 * The chosen content class must match the bytes that follow, since every content parser
		 * reads at the current position with no length prefix.
		 */
		@Override
		public ByteBuffer parseBuffer(BasePacketHead head, ByteBuffer buf)
		{
			// frame type 0 carries only a response code; types 1 and 3 carry a message type byte
			if (head.frameType == 0) {
				this.content = new SleepDotPacket.RspPacket();
			} else if (head.frameType == 3 || head.frameType == 1) {
				// This message type byte sits at offset 7, so the content for types 1 and 3 starts
				// at offset 8.
				type = buf.get();
				switch(type) {
				case PacketMsgType.MSG_TYPE_HEARTBEAT: {
					this.content = new SleepDotPacket.RspPacket();
					break;
				}
				case PacketMsgType.MSG_TYPE_TIME_SYNC: {
					this.content = new SleepDotPacket.RspPacket();
					break;
				}
				case PacketMsgType.MSG_TYPE_DEVICE_INFO: {
					this.content = new SleepDotPacket.DeviceInfoRsp();
					break;
				}
				case PacketMsgType.MSG_TYPE_DEVICE_VER: {
					this.content = new SleepDotPacket.DevVerInfoRsp();
					break;
				}
				case PacketMsgType.MSG_TYPE_BATTARY_QUERY: {
					this.content = new SleepDotPacket.DevicePowerRsp();
					break;
				}
				case PacketMsgType.MSG_TYPE_ENVIRONMENT_QUERY: {
					this.content = new SleepDotPacket.EnvironmentDataRsp();
					break;
				}
				case PacketMsgType.MSG_TYPE_LOGIN: {
					this.content = new SleepDotPacket.UserCfgRsp();
					break;
				}
				case PacketMsgType.MSG_TYPE_HISTORY_SUMM_DATA: {//历史概要
					this.content = new SleepDotPacket.HistoryQueryRsp();
					break;
				}
				case PacketMsgType.MSG_TYPE_HISTORY_DETAIL_DATA: {//历史详细
					// The detail record layout depends on the device, so the raw device type from
					// the head is passed on.
					this.content = new SleepDotPacket.HistoryDetailQueryRsp(head.deviceType);
					break;
				}
				case PacketMsgType.MSG_TYPE_SET_ALARM_CFG: {
					this.content = new SleepDotPacket.RspPacket();
					break;
				}
				case PacketMsgType.MSG_TYPE_SLEEP_CFG: {
					this.content = new SleepDotPacket.SleepCfgRsp();
					break;
				}
				case PacketMsgType.MSG_TYPE_SLEEPSTATE_QUERY: {
					// The frame type is handed over because the status response omits its response
					// code byte in frame type 1.
					this.content = new SleepDotPacket.SleepStatusRsp(head.frameType);
					break;
				}
				case PacketMsgType.MSG_TYPE_COLLECTSTATE_QUERY: {
					this.content = new SleepDotPacket.CollectStatusRsp();
					break;
				}
				// Unlisted codes such as 0x30, 0x52 and 0x53 fall back to reading just one
				// response code byte.
				default: {
					this.content = new SleepDotPacket.RspPacket();
				}
				}
			} else {
				return null;
			}

			int pos = buf.position();
			// Every byte from the body position up to 8 before the limit is copied. For example,
			// pos 8 and limit 20 give len 4.
			int len = buf.limit() - 8 - pos;
			SdkLog.log("PacketBody parseBuffer pos:"+pos+",limit:"+buf.limit()+",len:"+len);
			// The raw body bytes are stored as unsigned values, so byte 0xFF becomes 255. The
			// position is then rewound so the content parser reads the same bytes again.
			if (len > 0) {
				short[] databuf = new short[len];
				for(int i = 0; i < len; i++) {
					databuf[i] = (short) (buf.get() & 0xFF);
				}
				setPacketBody(databuf);
				buf.position(pos);
			}
			try{
				// Any exception, such as a BufferUnderflowException when the frame is shorter than
				// the content expects, becomes a null result and parse returns false.
				content.parseBuffer(buf);
			}catch (Exception e) {
				return null;
			}
			return buf;
		}

		/**
		 * Always writes the type byte before the content, whereas parsing skips it for frame type
		 * 0.
		 */
		public ByteBuffer fillBuffer(BasePacketHead head, ByteBuffer buf) {
			buf.put(type);
			content.fillBuffer(buf);
			return buf;
		}
		
	}
	

	/**
	 * Wire codes for the body type byte; the switch in PacketBody.parseBuffer maps them to
	 * response classes.
	 */
	public static class PacketMsgType 
	{
		public static final byte MSG_TYPE_HEARTBEAT = 0x00; //心跳包
		
		//device operate command
		public static final byte MSG_TYPE_TIME_SYNC   = 0x10; 		//系统时间同步
		public static final byte MSG_TYPE_DEVICE_INFO = 0x11; 		//设备信息查询
		public static final byte MSG_TYPE_DEVICE_VER = 0x12;     //获取设备版本信息
		
		//配置指令				功能说明
		public static final byte MSG_TYPE_BATTARY_QUERY = 0x40;  	//查询当前设备电量
		public static final byte MSG_TYPE_ENVIRONMENT_QUERY = 0x43;//查询当前环境检测数据

		//用户帐号操作类
		public static final byte MSG_TYPE_LOGIN = 0x20;       //设备登录功能
		
		//历史数据查询类
		public static final byte MSG_TYPE_HISTORY_SUMM_DATA = 0x50;   //查询历史概要数据
		public static final byte MSG_TYPE_HISTORY_DETAIL_DATA = 0x51; //查询历史详细数据
		
		//状态信息查询
		public static final byte MSG_TYPE_SLEEPSTATE_QUERY = 0x41;  //查询当前睡眠状态信息
		
		//设置功能
		public static final byte MSG_TYPE_SET_ALARM_CFG = 0x23; //设置设备闹钟时间
		public static final byte MSG_TYPE_SLEEP_CFG = 0x21; //设置智能窗配置
		
		//采集状态
		public static final byte MSG_TYPE_COLLECTSTATE_QUERY = 0x42;  //查询当前采集状态信息
		public static final byte MSG_TYPE_COLLECT_STATUS_CHANGE = 0x30; //检测状态改变通知
		
		//在线升级
		public static final byte MSG_TYPE_UPDATE_SUMM_DATA = 0x52;	//查询升级固件数据
		public static final byte MSG_TYPE_UPDATE_DETAIL_DATA = 0x53;	//查询升级详细数据
		
	}


	/**************   响应消息 *****************/
	public static class RspPacket extends BaseRspPacket
	{
		/**
		 * The base response reads only the response code byte; subclasses read their payload after
		 * it.
		 */
		public ByteBuffer parseBuffer(ByteBuffer buf)
		{
			rspCode = buf.get();
			return buf;
		}

		@Override
		public ByteBuffer fillBuffer(ByteBuffer buf) {
			// Only the low 8 bits of rspCode are written.
			buf.put((byte)rspCode);
			return buf;
		}
	}

	/************* 设备信息结构 ****************/
	public static class DeviceInfo extends BasePacket
	{
		public String deviceName;     //设备名字
		public String deviceId;     //设备标识

		/**
		 * The 14-byte arrays fix the width of the name and id fields, so parse always consumes
		 * exactly 28 bytes for them.
		 */
		private byte[] xDeviceName = new byte[14];
		private byte[] xDeviceId = new byte[14];

		public short usModel;        //设备型号
		public short usVerCode;       //固件版本号
		public short usFactoryVerCode;//出厂 版本号
		public int ulFactoryTime;    //出厂时间
		public short usFactoryID;     //出厂唯一标识
		public short usCoopId;        //合作商编号

		public DeviceInfo(){ }
		
		/**
		 * The arrays are stored as given, and fillBuffer writes them at their own length. Any
		 * length other than 14 shifts every later field out of place.
		 */
		public DeviceInfo(byte[] xDeviceName, byte[] xDeviceId, short usModel, short usVerCode, 
								short usFactoryVerCode,int ulFactoryTime,short usFactoryID, short usCoopId){
			this.xDeviceName = xDeviceName;
			this.xDeviceId = xDeviceId;
			this.usModel = usModel;
			this.usVerCode = usVerCode;
			this.usFactoryVerCode = usFactoryVerCode;
			this.ulFactoryTime = ulFactoryTime;
			this.usFactoryID = usFactoryID;
			this.usCoopId = usCoopId;		
		}
		
		/**
		 * The layout is 14 + 14 + 2 + 2 + 2 + 4 + 2 + 2, 42 bytes in all, read in declaration
		 * order.
		 */
		public ByteBuffer parseBuffer(ByteBuffer buf) {
			buf.get(xDeviceName);
			buf.get(xDeviceId);
			// trim strips characters up to space, including zero padding, so a name shorter than
			// 14 bytes comes out without its padding. The bytes are decoded with the platform
			// default charset.
			deviceName = new String(xDeviceName).trim();
			deviceId = new String(xDeviceId).trim();
			usModel = buf.getShort();
			usVerCode = buf.getShort();
			usFactoryVerCode = buf.getShort();
			ulFactoryTime = buf.getInt();
			usFactoryID = buf.getShort();
			usCoopId = buf.getShort();
			return buf;
		}

		@Override
		public ByteBuffer fillBuffer(ByteBuffer buf) {
			
			buf.put(xDeviceName);
			buf.put(xDeviceId);
			buf.putShort(usModel);
			buf.putShort(usVerCode);
			buf.putShort(usFactoryVerCode);
			buf.putInt(ulFactoryTime);
			buf.putShort(usFactoryID);
			buf.putShort(usCoopId);	
			return buf;
		}

	}
	
	public static class DeviceInfoRsp extends RspPacket
	{
		public DeviceInfo xDeviceInfo;

		@Override
		public ByteBuffer parseBuffer(ByteBuffer buf) {
			// The device info block follows only when the code is OK; otherwise xDeviceInfo stays
			// null and nothing more is read.
			rspCode = buf.get();
			if(rspCode == ErrType.ERR_CODE_OK){
				xDeviceInfo = new DeviceInfo();
				xDeviceInfo.parseBuffer(buf);
			}
			return buf;
		}
	}

	/**
	 * These are the rspCode values compared against by the response parsers; only ERR_CODE_OK is
	 * tested in this class.
	 */
	public static class ErrType
	{
		public static final byte ERR_CODE_OK          		= 0; 	//正确
		public static final byte ERR_TYPE 					= 1;            //消息类型错误；
		public static final byte ERR_PARAM 					= 2;       //消息包内错误；
		public static final byte ERR_NOTLOGIN 				= 3;       //用户未登录；
		public static final byte ERR_NODATA 					= 4;	    //该时间段没有数据
		public static final byte ERR_MODEL   				= 5; //型号不匹配；
		public static final byte ERR_UPDATE_CHECK 		= 6; //升级文件检查失败；
		public static final byte ERR_DEV_INFO 				= 7;//设备信息错误
		
		
		public static final byte ERR_UNKNOWN               = -1;    //未知错误;
	}	
	
	
	public static class SetUserCfgReq extends BasePacket
	{
		/**
		 * The default mode 1 equals OperateType.SET. The request is 5 bytes: the mode, then a
		 * 4-byte user id.
		 */
		public byte btCfgMode = 1;
		public int ulUserId;

		public SetUserCfgReq() {
		}

		public SetUserCfgReq(int ulUserId){
			this.ulUserId = ulUserId;
		}
		@Override
		public ByteBuffer fillBuffer(ByteBuffer buf) {
			buf.put(btCfgMode);
			buf.putInt(ulUserId);
			return buf;
		}

	}
	
	public static class SetTimeSyncReq extends BasePacket
	{
		public int ulTimestamp;
		public int nTimezone;
		public byte btSpecial;
		public int nSpecialOfs;

		public SetTimeSyncReq(){ }
		public SetTimeSyncReq(int ulTimestamp, int nTimezone, byte btSpecial, int nSpecialOfs){
			this.ulTimestamp = ulTimestamp;
			this.nTimezone = nTimezone;
			
			this.btSpecial = btSpecial;
			this.nSpecialOfs = nSpecialOfs;
		}
		@Override
		public ByteBuffer fillBuffer(ByteBuffer buf) {
			// Writes 13 bytes: 4-byte timestamp, 4-byte timezone, 1-byte flag, 4-byte offset.
			buf.putInt(ulTimestamp);
			buf.putInt(nTimezone);
			buf.put(btSpecial);
			buf.putInt(nSpecialOfs);
			return buf;
		}
	}
	
	public static class WeekBase
	{
		public boolean bMON;
		public boolean bTUE;
		public boolean bWED;
		public boolean bTHU;
		public boolean bFRI;
		public boolean bSTA;
		public boolean bSUN;

		public WeekBase(){ }
		public WeekBase(byte week) {
			parse(week);
		}
		/**
		 * Bit 0 is Monday through bit 6 for Sunday; bit 7 is ignored. For example, 0x41 sets bMON
		 * and bSUN only.
		 */
		public WeekBase parse(byte week) {
			bMON = (week & ((byte) 0x01)) != 0; 
			bTUE = (week & ((byte) 0x02)) != 0; 
			bWED = (week & ((byte) 0x04)) != 0; 
			bTHU = (week & ((byte) 0x08)) != 0; 
			bFRI = (week & ((byte) 0x10)) != 0; 
			bSTA = (week & ((byte) 0x20)) != 0; 
			bSUN = (week & ((byte) 0x40)) != 0; 
			SdkLog.log("WeekBase parse week:"+toString());
			return this;
		}
		/**
		 * Packs the flags into the same bits that parse reads, so Monday plus Friday gives 0x11,
		 * or 17.
		 */
		public byte getByte() {
			byte week = 0;
			week |= bMON ? ((byte) 0x01) : 0; 
			week |= bTUE ? ((byte) 0x02) : 0; 
			week |= bWED ? ((byte) 0x04) : 0; 
			week |= bTHU ? ((byte) 0x08) : 0; 
			week |= bFRI ? ((byte) 0x10) : 0;
			week |= bSTA ? ((byte) 0x20) : 0;
			week |= bSUN ? ((byte) 0x40) : 0; 
			SdkLog.log("WeekBase getByte val:"+week+",week:"+toString());
			return week;
		}
		@Override
		public String toString() {
			StringBuilder sb = new StringBuilder();
			sb.append(bMON?"1":"0").append(",").append(bTUE?"1":"0");
			sb.append(",").append(bWED?"1":"0").append(",").append(bTHU?"1":"0");
			sb.append(",").append(bFRI?"1":"0").append(",").append(bSTA?"1":"0");
			sb.append(",").append(bSUN?"1":"0");
			return sb.toString();
		}
	}
		
	public static class SleepCfg extends BasePacket
	{
		public byte action;
		public byte btHour;
		public byte btMin;
		public short usCount;
		public WeekBase xWeek;

		/**
		 * With action 0, fillBuffer writes only the action byte and skips every other field.
		 */
		public SleepCfg() { 
			action = 0;
		}
		/**
		 * With action 1, fillBuffer writes 6 bytes: action, hour, minute, two-byte count and the
		 * week byte.
		 */
		public SleepCfg(byte btHour, byte btMin, short usCount, WeekBase xWeek) {
			action = 1;
			this.btHour = btHour;
			this.btMin = btMin;
			this.usCount = usCount;
			this.xWeek = xWeek;
		}
		@Override
		public ByteBuffer parseBuffer(ByteBuffer buf) {
			btHour = buf.get();
			btMin = buf.get();
			usCount = buf.getShort();
			byte week = buf.get();
			xWeek = new WeekBase(week);
			SdkLog.log("SleepCfg get hour:"+btHour+",min:"+btMin+",duration:"+usCount+",week:"+week);
			return buf;
		}

		@Override
		public ByteBuffer fillBuffer(ByteBuffer buf) {
			buf.put(action);
			if (action == 1) {
				buf.put(btHour);
				buf.put(btMin);
				buf.putShort(usCount);
				// xWeek must be non-null whenever action is 1, because its byte is written here.
				buf.put(xWeek.getByte());
			}
			return buf;
		}

		@Override
		public String toString() {
			StringBuilder sb = new StringBuilder();
			sb.append("SleepCfg hour:").append(btHour).append(",min:").append(btMin);
			sb.append(",duration:").append(usCount).append(",week:").append(xWeek == null ? "null" : String.valueOf(xWeek.getByte()));
			return sb.toString();
		}
		
	}

	public static class UserCfgRsp extends RspPacket
	{
		public byte btCfgMode ;
		public int ulUserId;

		@Override
		public ByteBuffer parseBuffer(ByteBuffer buf) {
			rspCode = buf.get();
			// The mode byte is read only after an OK code, and the 4-byte user id follows only
			// when the mode is GET.
			if(rspCode == ErrType.ERR_CODE_OK){
				btCfgMode = buf.get();
				if(btCfgMode == OperateType.GET ){
					ulUserId = buf.getInt();
				}
			}
			return buf;
		}
	}

	public static class SleepCfgRsp extends RspPacket
	{
		public byte btCfgMode;
		public SleepCfg xCfg;

		@Override
		public ByteBuffer parseBuffer(ByteBuffer buf) {
			rspCode = buf.get();
			// The sleep configuration follows only for an OK code with GET mode; otherwise xCfg
			// stays null.
			if(rspCode == ErrType.ERR_CODE_OK){
				btCfgMode = buf.get();
				if(btCfgMode == OperateType.GET){
					xCfg = new SleepCfg();
					xCfg.parseBuffer(buf);
				}
			}
			return buf;
		}

		@Override
		public String toString() {
			StringBuilder sb = new StringBuilder();
			sb.append("rspCode:").append(rspCode).append(",mode:").append(btCfgMode);
			sb.append(",xCfg:").append(xCfg);
			return sb.toString();
		}
	}

	public static class OperateType
	{
		public static final byte GET = 0x00;
		public static final byte SET = 0x01;
	}
	
	public static class SleepStatusRsp extends RspPacket
	{
		public byte sleepStatus;
		public byte wakeupStatus;
		
		private byte frameType;
		
		public SleepStatusRsp(byte frameType)
		{
			this.frameType = frameType;
		}
		
		public ByteBuffer parseBuffer(ByteBuffer buf) {
			// frame type 1 carries no response code
			if(frameType != 1) {
				rspCode = buf.get();
			}
			// In frame type 1 no byte is read for rspCode, so this test sees the field's prior
			// value.
			if(rspCode == ErrType.ERR_CODE_OK) {
				sleepStatus = buf.get();
				wakeupStatus = buf.get();
			}
			return buf;
		}

		@Override
		public String toString() {
			final StringBuilder sb = new StringBuilder("SleepStatusRsp{");
			sb.append("sleepStatus=").append(sleepStatus);
			sb.append(", wakeupStatus=").append(wakeupStatus);
			sb.append('}');
			return sb.toString();
		}
	}
	

	
	public static class HistoryQueryReq extends BasePacket
	{
		/**
		 * SIZE is the two 4-byte times that fillBuffer writes.
		 */
		public static final int SIZE = 8;
		public int startTime;
		public int endTime;

		public HistoryQueryReq() { }
		
		public HistoryQueryReq(int startTime,int endTime){
			this.startTime = startTime;
			this.endTime = endTime;
		}
		
		public ByteBuffer parseBuffer(ByteBuffer buf) {
			startTime = buf.getInt();
			endTime = buf.getInt();
			return buf;
		}
		
		public ByteBuffer fillBuffer(ByteBuffer buf) {
			buf.putInt(startTime);
			buf.putInt(endTime);
			return buf;
		}
	}
	
	public static class HistorySummary extends BasePacket
	{
		public int startTime;
		public byte timeStep;
		public short recordCount;
		public byte stopMode;
		
		@Override
		public String toString() {
			final StringBuilder sb = new StringBuilder("SleepDotHistorySummary [");
			sb.append("startTime=").append(startTime);
			sb.append(", timeStep=").append(timeStep);
			sb.append(", recordCount=").append(recordCount);
			sb.append(", stopMode=").append(stopMode);
			sb.append(']');
			return sb.toString();
		}
		
		/**
		 * Each summary takes 8 bytes: a 4-byte start time, a 1-byte step, a 2-byte record count
		 * and a 1-byte stop mode.
		 */
		@Override
		public ByteBuffer parseBuffer(ByteBuffer buf) {
			startTime = buf.getInt();
			timeStep = buf.get();
			recordCount = buf.getShort();
			stopMode = buf.get();
			return buf;
		}
		
		@Override
		public ByteBuffer fillBuffer(ByteBuffer buf) {
			buf.putInt(startTime);
			buf.put(timeStep);
			buf.putShort(recordCount);
			buf.put(stopMode);
			return buf;
		}
	}
	
	public static class HistoryQueryRsp extends RspPacket
	{
		public short count;
		public BasePacket[] responseMsg;
		
		@Override
		public String toString() {
			final StringBuilder sb = new StringBuilder("SleepDotHistoryQueryRsp [");
			sb.append("rspCode=").append(rspCode);
			sb.append(", count=").append(count);
			sb.append(", responseMsg=").append(Arrays.toString(responseMsg));
			sb.append(']');
			return sb.toString();
		}

		@Override
		public ByteBuffer parseBuffer(ByteBuffer buf) {
			rspCode = buf.get();
			if(rspCode == 0){
				// The count is one unsigned byte, so 0xFF becomes 255 rather than -1. At most 255
				// summaries of 8 bytes follow.
				count = (short) (buf.get() & 0xff);
				if(count > 0){
					responseMsg = new HistorySummary[count&0xffff];
					for (int i = 0; i < responseMsg.length; i++) {
						responseMsg[i] = new HistorySummary();
						responseMsg[i].parseBuffer(buf);
					}
				}else{
					// A zero count leaves responseMsg null rather than an empty array.
					responseMsg = null;
				}
				
			}
			return buf;
		}
	}
	
	
	public static class HistoryDetailQueryReq extends BasePacket
	{
		/**
		 * SIZE matches the 4 + 2 + 1 bytes written by fillBuffer.
		 */
		public static final int SIZE = 7;
		public int startTime;
		public short offset;
		public byte count;
		
		public HistoryDetailQueryReq(){
		}
		
		public HistoryDetailQueryReq(int startTime, short offset, byte count){
			this.startTime = startTime;
			this.offset = offset;
			this.count = count;
		}
		
		public ByteBuffer parseBuffer(ByteBuffer buf) {
			startTime = buf.getInt();
			offset = buf.getShort();
			count = buf.get();
			return buf;
		}
		
		public ByteBuffer fillBuffer(ByteBuffer buf) {
			buf.putInt(startTime);
			buf.putShort(offset);
			buf.put(count);
			return buf;
		}
	}
	
	public static class HistoryDetailQueryRsp extends RspPacket
	{
		public int count;
		public BasePacket[] responseMsg;
		/**
		 * Keeps a reference to the whole received frame buffer, not a copy of the records.
		 */
		public ByteBuffer buffer;
		private DeviceType deviceType;
		
		public HistoryDetailQueryRsp(short deviceType){
			// The short from the frame head is mapped to a DeviceType, which later picks the
			// record layout.
			this.deviceType = DeviceType.getDeviceType(deviceType);
		}
		
		@Override
		public String toString() {
			final StringBuilder sb = new StringBuilder("SleepDotHistoryDetailQueryRsp{");
			sb.append("count=").append(count);
			sb.append(", deviceType=").append(deviceType);
			sb.append('}');
			return sb.toString();
		}

		@Override
		public ByteBuffer parseBuffer(ByteBuffer buf) {
			buffer = buf;
			rspCode = buf.get();
			if(rspCode == 0){
				count = buf.get()&0xff;
				if(count>0){
					// If a caller preset responseMsg, those objects are reused and parsed in
					// place, with the array length rather than count deciding how many records are
					// read. Null slots are skipped.
					if (null == responseMsg) {
						if(deviceType==DeviceType.DEVICE_TYPE_SLEEPDOT_502T){
							// Records for this device are 7 bytes and others 5, so a count of 3
							// consumes 21 or 15 bytes.
							responseMsg = new Dot502THistoryDetail[count&0xffff];
						}else{
							responseMsg = new HistoryDetail[count&0xffff];
						}
						
						for (int i = 0; i < responseMsg.length; i++) {
							if(deviceType==DeviceType.DEVICE_TYPE_SLEEPDOT_502T){
								responseMsg[i] = new Dot502THistoryDetail();
							}else{
								responseMsg[i] = new HistoryDetail();
							}
							
							responseMsg[i].parseBuffer(buf);
						}
					} else {
						for (int i = 0; i < responseMsg.length; i++) {
							if (null != responseMsg[i]) {
								responseMsg[i].parseBuffer(buf);
							}
						}
					}
				}else{
					responseMsg = null;
				}
			}
			return buf;
		}
		
	}
	
	public static class HistoryDetail extends BasePacket
	{
		public char feature1;
		public char feature2;
		public byte statusFlag;

		/**
		 * getChar reads two bytes as an unsigned value from 0 to 65535; the record is 5 bytes.
		 */
		public ByteBuffer parseBuffer(ByteBuffer buf) {
			feature1 = buf.getChar();
			feature2 = buf.getChar();
			statusFlag = buf.get();
			return buf;
		}
	}
	
	public static class Dot502THistoryDetail extends HistoryDetail
	{
		public byte eTem;
		public byte eHumidity;
		
		@Override
		public ByteBuffer parseBuffer(ByteBuffer buf) {
			// The base 5 bytes come first, then temperature and humidity bytes, 7 bytes per
			// record.
			super.parseBuffer(buf);
			eTem = buf.get();
			eHumidity = buf.get();
			return buf;
		}
	}
	
	

	public static class EnvironmentDataRsp extends RspPacket
	{
		public short eTemperature;		//温度
		public short eHumidity;			//湿度

		@Override
		public ByteBuffer parseBuffer(ByteBuffer buf) {
			// Unlike the other responses, both values are read whatever the response code.
			super.parseBuffer(buf);
			eTemperature = buf.getShort();
			eHumidity = buf.getShort();
			return buf;
		}
	}

	
	public static class DevVerInfoRsp extends RspPacket
	{
		public short usVerCode;
		public String version;
		
		@Override
		public ByteBuffer parseBuffer(ByteBuffer buf) {
			rspCode = buf.get();
			if(rspCode == 0){
				usVerCode = buf.getShort();
				// The version code splits into hundreds and remainder: 123 gives "1.23", and 205
				// gives "2.05" through the zero-padded minor part.
				int main = usVerCode/100;
				int minor = usVerCode%100;
				version = String.format("%d.%02d",main,minor);
			}
			return buf;
		}
		
		@Override
		public String toString() {
			StringBuilder sb = new StringBuilder(super.toString());
			sb.append(",ver:").append(version);
			return sb.toString();
		}
		
	}
	
	
	public static class DevicePowerRsp extends RspPacket
	{
		public byte batteryPer;		//电池电量
		
		@Override
		public ByteBuffer parseBuffer(ByteBuffer buf) {
			rspCode = buf.get();
			if(rspCode == 0){
				// The battery byte is read only for an OK code; otherwise batteryPer keeps its
				// prior value.
				batteryPer = buf.get();
			}
			SdkLog.log("DevicePowerRsp rspCode:"+rspCode+",batteryPer:"+batteryPer);
			return buf;
		}

	}
	
	public static class ParamType
	{
		public static final byte PARAM_COLLECT_STOP = 0x00;		//停止测量
		public static final byte PARAM_COLLECT_START = 0x01;		//开始测量
		
	}
	
	
	public static class CollectStatusReq extends BasePacket
	{
		/**
		 * SIZE is the single status byte the request carries.
		 */
		public static final int SIZE = 1;
		
		byte status;

		public ByteBuffer parseBuffer(ByteBuffer buf) {
			status = buf.get();
			return buf;
		}

		public ByteBuffer fillBuffer(ByteBuffer buf) {
			buf.put(status);
			return buf;
		}
	}

	public static class CollectStatusRsp extends RspPacket
	{
		
		public byte status;		//0 停止测量  1 开始测量
		public int startTime;		//测量开始时间
		public int countTime;		//测量持续运行的时间
		
		public ByteBuffer parseBuffer(ByteBuffer buf) {
			rspCode = buf.get();
			if(rspCode == 0){
				status = buf.get();
				startTime = buf.getInt();
				// Masking makes the two-byte duration unsigned, so 0xFFFF gives 65535 rather than
				// -1. An OK payload is 1 + 4 + 2 bytes after the code.
				countTime = 0x0FFFF & buf.getShort();
			}
			return buf;
		}

	}
	
	
	public static class UpdateSummary extends BaseUpdateSummary
	{
		public short usVerCode;

		public UpdateSummary() {
		}
		
		public UpdateSummary(short usVerCode, int length, int desCrc32, int binCrc32) {
			super(length, desCrc32, binCrc32);
			this.usVerCode = usVerCode;
		}
		@Override
		public ByteBuffer parseBuffer(ByteBuffer buf) {
			// The summary takes 14 bytes: a 2-byte version code, then three 4-byte values for
			// length and the two CRCs held by the base class.
			usVerCode = buf.getShort();
			length = buf.getInt();
			desCrc32 = buf.getInt();
			binCrc32 = buf.getInt();
			return buf;
		}

		@Override
		public ByteBuffer fillBuffer(ByteBuffer buf) {
			buf.putShort(usVerCode);
			buf.putInt(length);
			buf.putInt(desCrc32);
			buf.putInt(binCrc32);
			return buf;
		}

	}
	
	
	public static class ModelType 
	{
		public static final short MODEL_BLE_RESTON = 0x0001;			//设备型号，BLE-Reston
		public static final short MODEL_NOX   		= 0x0002;			//设备型号
		public static final short MODEL_BLE_SP   	= 0x0003;			//设备型号
		public static final short MODEL_BLE_MAT_ONE = 0x0005;			//设备型号，BLE床垫
		public static final short MODEL_WIFI_MAT_ONE = 0x0006;			//设备型号，WiFi床垫
		public static final short MODEL_BLE_MAT_TWO = 0x0007;			//设备型号，床垫二代
		public static final short MODEL_WIFI_MAT_TWO = 0x08;			//设备型号，WiFi床垫二代
		public static final short MODEL_BLE_RESTON2 = 0x09;				//设备型号，BLE-Reston2
		public static final short MODEL_BLE_B100 = 0x0A;				//设备型号，BLE-B100
		
	}
	
}
