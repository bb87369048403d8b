/*
 * Band peripheral that turns config objects into CommandFrames for its BandSerializer layer and
 * handles the band-specific flows around them. The heart-rate switch instead toggles notifications
 * on the standard heart-rate characteristic, and the latch passed with it is released when
 * onDescriptorWrite sees that characteristic's descriptor written. Pairing compares a
 * user-supplied random number with the one in deviceInfo before a pairing frame is sent. Battery
 * reads answer from cached deviceInfo when not connected; otherwise they start a delayed
 * characteristic read whose result afterCharacteristicRead decodes, caches and passes to the
 * stored consumer. setDialPlate sends the dial plate command and keeps the file that the
 * serializer's transfer methods later read through getDfuUpgradeFile.
 */
package com.calrovia.android.ble.device.band.protocol;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.le.ScanResult;
import android.text.TextUtils;

import com.calrovia.android.ble.core.aggregate.Peripheral;
import com.calrovia.android.ble.core.application.model.Battery;
import com.calrovia.android.ble.core.application.model.enums.BindState;
import com.calrovia.android.ble.core.application.model.enums.ConfigStatus;
import com.calrovia.android.ble.core.application.model.enums.ConnectionState;
import com.calrovia.android.ble.core.log.LogTag;
import com.calrovia.android.ble.core.log.Logger;
import com.calrovia.android.ble.core.serializer.AbstractConfig;
import com.calrovia.android.ble.core.serializer.ServiceProfile;
import com.calrovia.android.ble.core.valueobject.ReadResult;
import com.calrovia.android.ble.device.band.model.BatteryInfo;
import com.calrovia.android.ble.device.band.model.config.FileDialPlate;
import com.calrovia.android.ble.device.band.model.config.RealTimeHeartRateSwitch;
import com.calrovia.android.ble.device.band.uuid.BandUuid;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class BandDevice extends Peripheral<BandSerializer> {

	private boolean confirmBind;

	/**
	 * Set by setDialPlate from the dial plate's file path. BandSerializer.writeHeaderFile and
	 * writeBinFile read the header and data from it, so it must be set before either runs.
	 */
	private FirmwareFile dfuUpgradeFile;

	private Consumer<ConfigStatus> dialPlateReceiver;

	/**
	 * 心跳广播 锁
	 */
	private CountDownLatch heartRateLatch;

	public BandDevice(ScanResult scanResult) {
		super(scanResult);
	}

	public BandDevice(String address) {
		super(address);
	}

	public BandDevice(BluetoothDevice gattDevice, int rssi, byte[] scanRecord) {
		super(gattDevice, rssi, scanRecord);
	}

	@Override
	protected void onDescriptorWrite(BluetoothGattDescriptor bluetoothGattDescriptor) {
		// Only the descriptor write on the heart-rate measurement characteristic counts here, as
		// it completes the notification toggle started in updateConfig. The latch stored there is
		// counted down. If no heart-rate switch has been sent, the latch is null and nothing
		// happens.
		if (BandUuid.STANDARD_HEART_RATE_MEASUREMENT_UUID.getUuid().equals(
				bluetoothGattDescriptor.getCharacteristic().getUuid())) {
			if (heartRateLatch != null) {
				try {
					heartRateLatch.countDown();
				} catch (Exception e) {
					Logger.e(LogTag.NOR, getId(), e.getMessage());
				}

			}
		}
	}

	@Override
	public synchronized void updateConfig(AbstractConfig command, CountDownLatch latch) {

		// The heart-rate switch is not a framed command: it only turns heart-rate notifications on
		// or off, and its latch is released later by onDescriptorWrite rather than by the write
		// layer. The latch is stored before notify is called so the callback can find it.
		if (command instanceof RealTimeHeartRateSwitch) {
			RealTimeHeartRateSwitch realTimeHeartRateSwitch = (RealTimeHeartRateSwitch) command;
			heartRateLatch = latch;
			BluetoothGattCharacteristic bluetoothGattCharacteristic = gatt
					.getEnableCharacteristicByUUid(BandUuid.STANDARD_HEART_RATE_MEASUREMENT_UUID
							.getUuid().toString());
			gatt.notify(bluetoothGattCharacteristic, realTimeHeartRateSwitch.isEnable());
			return;
		}

		// All other configs are wrapped in a non-ack CommandFrame with the fixed packet serial
		// bytes 0x80 0x00. BandSerializer.writeValue later splits it into numbered packets and
		// carries the latch in the queued Command.
		CommandFrame frame = new CommandFrame();
		frame.setCommand((BandCommand) command.getCommand());
		frame.wrapBytes(command.createBuffer());
		frame.setPacketSerialNumber(new byte[] { (byte) 0x80, 0x00 });
		frame.setAckFrame(false);
		getLayer().writeValue(frame, latch);
	}

	/**
	 * The dial plate command goes out without a latch. The file and receiver are then kept for the
	 * header and data transfer that BandSerializer performs later.
	 */
	public synchronized void setDialPlate(FileDialPlate fileDialPlate, Consumer<ConfigStatus> receiver) {
		CommandFrame frame = new CommandFrame();
		frame.setCommand((BandCommand) fileDialPlate.getCommand());
		frame.wrapBytes(fileDialPlate.createBuffer());
		frame.setPacketSerialNumber(new byte[] { (byte) 0x80, 0x00 });
		frame.setAckFrame(false);
		getLayer().writeValue(frame, null);
		dfuUpgradeFile = new FirmwareFile(new File(fileDialPlate.getFilePath()));
		dialPlateReceiver = receiver;
	}

	/**
	 * Checks run in order: empty user input, then a missing device random number in deviceInfo,
	 * then a case-insensitive mismatch. Each failure reports its BindState and stops, and a
	 * mismatch also asks the bind receiver for a new number.
	 */
	public synchronized void writeRandomNumber(String randomNumber) {
		if (TextUtils.isEmpty(randomNumber)) {
			getBindReceiver().onReceiveBindState(BindState.ILLEGAL_USER_RANDOM_NUMBER);
			return;
		}

		String deviceRandomNumber = deviceInfo.getRandomNumber();

		if (TextUtils.isEmpty(deviceRandomNumber)) {
			getBindReceiver().onReceiveBindState(BindState.ILLEGAL_DEVICE_RANDOM_NUMBER);
			return;
		}

		if (!deviceRandomNumber.equalsIgnoreCase(randomNumber)) {
			getBindReceiver().onReceiveBindState(BindState.RANDOM_NUMBER_MISS_MATCH);
			if (getBindReceiver() != null) {
				getBindReceiver().onReceiveRandomNumberRequest();
			}
			return;
		}

		byte[] randomNumberByte = randomNumber.getBytes();

		// Big-endian payload: four header bytes (0xAA, 0x01, the pairing command value, 0x00)
		// followed by the number's bytes in the platform default charset. For "1234" that is 8
		// bytes.
		byte[] targetPayload =
				ByteBuffer.allocate(4 + randomNumberByte.length).order(ByteOrder.BIG_ENDIAN)
						.put((byte) 0xAA).put((byte) 0x01)
						.put((byte) BandCommand.PEDOMETER_PAIRING_RANDOM.getCommandValue())
						.put((byte) 0x00).put(randomNumberByte).array();

		CommandFrame commandFrame = new CommandFrame();
		commandFrame.setPacketSerialNumber(new byte[] { (byte) 0x80, (byte) 0x00 });
		commandFrame.setCommand(BandCommand.PEDOMETER_PAIRING_RANDOM);
		commandFrame.setPayload(targetPayload);
		commandFrame.setAckFrame(false);
		layer.writeValue(commandFrame, null);
	}

	/**
	 * No command or serial number is set. The ANCS flag alone makes BandSerializer.writeValue
	 * split the body into numbered packets for the ANCS write characteristic.
	 */
	public synchronized void sendANCSMessage(byte[] body) {
		CommandFrame commandFrame = new CommandFrame();
		commandFrame.setPayload(body);
		commandFrame.setAckFrame(false);
		commandFrame.setANCSMessage(true);
		layer.writeValue(commandFrame, null);
	}

	/**
	 * When not connected, the consumer is answered at once from the Battery cached in deviceInfo,
	 * with default fields if none is cached. When connected, the consumer is kept and a read
	 * starts after one second; the answer arrives through afterCharacteristicRead.
	 */
	public void readBatteryInfo(final Consumer<BatteryInfo> consumer) throws Exception {
		if (connectionState != ConnectionState.CONNECTED) {
			BatteryInfo batteryInfo = new BatteryInfo();
			batteryInfo.setDeviceInfo(deviceInfo);
			if (deviceInfo.getBattery() != null) {
				batteryInfo.setState(deviceInfo.getBattery().getState());
				batteryInfo.setVoltage(deviceInfo.getBattery().getVoltage());
				batteryInfo.setBatteryPercent(deviceInfo.getBattery().getBatteryPercent());
			}
			consumer.accept(batteryInfo);
		} else {
			GattService service = GattService.ANCS;
			batteryInfoConsumer = consumer;
			if (service == null) {
				return;
			}
			Observable.timer(1, TimeUnit.SECONDS).subscribe(
					aLong -> BandDevice.this.readCharacteristicFor(service, aLong));
		}

	}

	/**
	 * The timer value is ignored. The first read characteristic of the service is read, and its
	 * value comes back asynchronously in afterCharacteristicRead.
	 */
	private void readCharacteristicFor(GattService service, Long aLong) throws Exception {
		BluetoothGattCharacteristic characteristic =
				this.gatt.getReadCharacteristicByUUid(service.getReadCharacteristic().get(0));
		bluetoothGatt.readCharacteristic(characteristic);

	}

	/**
	 * Never cleared in this class, so every later read of the matching characteristic is passed to
	 * the same consumer.
	 */
	private Consumer<BatteryInfo> batteryInfoConsumer;

	@Override
	public void afterCharacteristicRead(ReadResult readResult,
			BluetoothGattCharacteristic bluetoothGattCharacteristic) {
		super.afterCharacteristicRead(readResult, bluetoothGattCharacteristic);
		// Only a read of this UUID is treated as battery data. The decoded values also replace the
		// cached Battery, so later disconnected calls to readBatteryInfo return them. Exceptions
		// from decoding or from the consumer are only logged.
		if (bluetoothGattCharacteristic.getUuid().equals(
				UUID.fromString("0000fcc8-0000-1000-8000-00805f9b34fb"))
				&& batteryInfoConsumer != null) {
			try {
				BatteryInfo batteryInfo = new BatteryInfo();
				batteryInfo.setDeviceInfo(deviceInfo);
				batteryInfo.decode(bluetoothGattCharacteristic.getValue());

				Battery battery = new Battery();
				battery.setState(batteryInfo.getState());
				battery.setVoltage(batteryInfo.getVoltage());
				battery.setBatteryPercent(batteryInfo.getBatteryPercent());
				deviceInfo.setBattery(battery);

				if (batteryInfoConsumer != null) {
					batteryInfoConsumer.accept(batteryInfo);
				}
			} catch (Exception e) {
				Logger.e(LogTag.NOR, getId(), e.getMessage());
			}
		}
	}

	public boolean isConfirmBind() {
		return confirmBind;
	}

	public void setConfirmBind(boolean confirmBind) {
		this.confirmBind = confirmBind;
	}

	public FirmwareFile getDfuUpgradeFile() {
		return dfuUpgradeFile;
	}

	@Override
	public ServiceProfile getService() {
		return GattService.PROTOCOL;
	}

	@Override
	public boolean isAllowAutoConnect() {
		return false;
	}

	@Override
	public String getProtocolType() {
		return "A5";
	}

	public Consumer<ConfigStatus> getDialPlateReceiver() {
		return dialPlateReceiver;
	}

	public void setDialPlateReceiver(Consumer<ConfigStatus> dialPlateReceiver) {
		this.dialPlateReceiver = dialPlateReceiver;
	}
}
