/*
 * Stand-in for the licensing library's client API, written from the calls in SfntApi. The
 * machine fingerprints are read from this Linux machine; the license check refuses every license.
 */
package com.sfnt.rms;

import com.sfnt.rms.exception.LicenseEnforcementException;
import com.sfnt.rms.structs.Challenge;
import com.sfnt.rms.structs.Int32Buffer;
import com.sfnt.rms.structs.MachineId;
import com.sfnt.rms.structs.NativeStringBuffer;
import com.sfnt.rms.structs.VLSVMInfo;

import java.io.IOException;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.TreeMap;
import java.util.logging.Logger;
import java.util.regex.Pattern;

/**
 * Client API of the licensing library. All calls return 0 on success or a status code.
 * <p>
 * Machine value selectors: 4 = id of the root filesystem (its UUID, else its filesystem id),
 * 16 = MAC addresses of the network interfaces, 1024 = /etc/machine-id,
 * 2048 = serial numbers of the block devices. Each value is turned into a lock code: the first
 * 16 uppercase hex digits of its SHA-256 digest.
 */
public class LSAPIHelper
{
	private static final Logger LOG = Logger.getLogger(LSAPIHelper.class.getName());

	/** The enumeration of a selector is over. */
	private static final int NO_MORE_FINGERPRINT_VALUE = 211;
	/** A machine value could not be read. */
	private static final int FINGERPRINT_VALUE_NOT_FOUND = 212;
	/** Status returned for every license given to VLSaddFeatureToFile. */
	private static final int LICENSE_REFUSED = 160;
	/** Number of hex digits in a lock code. */
	private static final int LOCK_CODE_LENGTH = 16;

	private static final Pattern HYPERVISOR_FLAG = Pattern.compile("^flags\\s*:.*\\bhypervisor\\b", Pattern.MULTILINE);
	private static final Pattern VM_PRODUCT = Pattern.compile("(?i).*(kvm|qemu|vmware|virtualbox|xen|bochs|virtual machine).*", Pattern.DOTALL);

	private String propertiesFile;
	private String licenseFile;
	private String contactServer;
	private int errorHandling;
	private boolean initialized;

	/**
	 * Remembers the library properties file.
	 * @param propertiesFile path of the properties file
	 * @return 0
	 */
	public int init(String propertiesFile)
	{
		this.propertiesFile = propertiesFile;
		LOG.fine("properties file " + propertiesFile);
		return 0;
	}

	/**
	 * Remembers the license file to use.
	 * @param type kind of file
	 * @param fileName license file path
	 * @param lockCode lock code of the file, may be null
	 * @param password password of the file, may be null
	 * @return 0
	 */
	public int VLSsetFileName(int type, String fileName, String lockCode, String password)
	{
		this.licenseFile = fileName;
		LOG.fine("license file " + fileName);
		return 0;
	}

	/**
	 * Marks the library initialized.
	 * @return 0
	 */
	public int VLSinitialize()
	{
		initialized = true;
		LOG.fine("initialized, license file " + licenseFile + ", properties " + propertiesFile);
		return 0;
	}

	/**
	 * Remembers the license server to contact ("no-net" for none).
	 * @param server host name
	 * @return 0
	 */
	public int VLSsetContactServer(String server)
	{
		this.contactServer = server;
		LOG.fine("contact server " + server);
		return 0;
	}

	/**
	 * Remembers whether the library handles errors itself.
	 * @param handling 0 to leave error handling to the caller
	 * @return 0
	 */
	public int VLSerrorHandle(int handling)
	{
		this.errorHandling = handling;
		return 0;
	}

	/**
	 * Releases what the set-up calls remembered.
	 * @return 0
	 */
	public int VLS_CLEANUP()
	{
		LOG.fine("cleanup, initialized " + initialized + ", server " + contactServer + ", error handling " + errorHandling);
		initialized = false;
		licenseFile = null;
		contactServer = null;
		return 0;
	}

	/**
	 * Empties a machine identifier.
	 * @param machineId the identifier to reset
	 * @return 0
	 */
	public int VLSinitMachineID(MachineId machineId)
	{
		machineId.value.set(null);
		return 0;
	}

	/**
	 * Reads the first value of a selector into machineId.
	 * @return 0, or 211 when the selector has no value on this machine
	 * @throws LicenseEnforcementException when the machine cannot be read
	 */
	public int VLSgetMachineID(int filter, MachineId machineId, Int32Buffer selector) throws LicenseEnforcementException
	{
		return VLSgetNumberedMachineID(filter, machineId, selector, 0, 0, 0);
	}

	/**
	 * Reads the index-th value of a selector into machineId and sets selector to the filter.
	 * @param filter machine value selector (4, 16, 1024 or 2048)
	 * @param machineId receives the raw value
	 * @param selector receives the selector of the value
	 * @param flag enumeration flag
	 * @param index position of the value, from 0
	 * @param reserved unused
	 * @return 0, or 211 when there is no value at index
	 * @throws LicenseEnforcementException when the machine cannot be read
	 */
	public int VLSgetNumberedMachineID(int filter, MachineId machineId, Int32Buffer selector, int flag, int index, int reserved)
			throws LicenseEnforcementException
	{
		List<String> values = machineValues(filter);
		if (index < 0 || index >= values.size())
		{
			return NO_MORE_FINGERPRINT_VALUE;
		}
		machineId.value.set(values.get(index));
		selector.set(filter);
		return 0;
	}

	/**
	 * Writes the lock code of the value held by machineId into lockCode.
	 * @return 0, or 212 when machineId holds no value
	 */
	public int VLSmachineIDToLockCodeEx(MachineId machineId, int selector, NativeStringBuffer lockCode, int size, int flag)
	{
		String value = machineId.value.get();
		if (value == null)
		{
			return FINGERPRINT_VALUE_NOT_FOUND;
		}
		try
		{
			byte[] digest = MessageDigest.getInstance("SHA-256").digest(value.getBytes(StandardCharsets.UTF_8));
			lockCode.buffer.set(hex(digest).substring(0, LOCK_CODE_LENGTH));
		}
		catch (NoSuchAlgorithmException e)
		{
			throw new IllegalStateException(e);
		}
		return 0;
	}

	/**
	 * Looks for a hypervisor: the hypervisor CPU flag, /sys/hypervisor/type, a virtual DMI
	 * product or vendor, or a virtual device tree board.
	 * @param info receives isVirtualMachine 1 or 0
	 * @return 0
	 * @throws LicenseEnforcementException when the machine cannot be read
	 */
	public int VLSisVirtualMachine(VLSVMInfo info) throws LicenseEnforcementException
	{
		String cpuinfo = read("/proc/cpuinfo");
		String hypervisor = read("/sys/hypervisor/type");
		String product = Objects.toString(read("/sys/class/dmi/id/product_name"), "") + " "
				+ Objects.toString(read("/sys/class/dmi/id/sys_vendor"), "");
		String board = read("/proc/device-tree/compatible");
		boolean vm = (cpuinfo != null && HYPERVISOR_FLAG.matcher(cpuinfo).find())
				|| (hypervisor != null && !hypervisor.trim().isEmpty())
				|| VM_PRODUCT.matcher(product).matches()
				|| (board != null && board.contains("dummy-virt"));
		info.isVirtualMachine.set(vm ? 1 : 0);
		return 0;
	}

	/**
	 * Checks a license and adds it to the license file. This stand-in refuses every license and
	 * writes nothing.
	 * @return 160 for every license
	 */
	public int VLSaddFeatureToFile(String license, String unused1, String unused2, Challenge challenge)
	{
		// This stub returns 160 for every license and never writes the license file, whereas the
		// library checks the license and adds it to the file.
		LOG.info("license refused (" + LICENSE_REFUSED + "), license file " + licenseFile + " left unchanged");
		return LICENSE_REFUSED;
	}

	/**
	 * @return the raw values of a selector on this machine, in a stable order
	 */
	private List<String> machineValues(int filter) throws LicenseEnforcementException
	{
		List<String> values = new ArrayList<String>();
		switch (filter)
		{
			case 4:
				addValue(values, rootFilesystemId());
				break;
			case 16:
				addNetworkAddresses(values);
				break;
			case 1024:
				addValue(values, read("/etc/machine-id"));
				break;
			case 2048:
				addDiskSerials(values);
				break;
			default:
				break;
		}
		return values;
	}

	private static void addValue(List<String> values, String value)
	{
		if (value != null && !value.trim().isEmpty() && !values.contains(value.trim()))
		{
			values.add(value.trim());
		}
	}

	/**
	 * MAC addresses of the interfaces that have one, by interface index.
	 */
	private static void addNetworkAddresses(List<String> values) throws LicenseEnforcementException
	{
		try
		{
			List<NetworkInterface> nics = Collections.list(NetworkInterface.getNetworkInterfaces());
			nics.sort(Comparator.comparingInt(NetworkInterface::getIndex));
			for (NetworkInterface nic : nics)
			{
				byte[] mac = nic.getHardwareAddress();
				if (mac != null && mac.length > 0 && !hex(mac).matches("0*"))
				{
					addValue(values, hex(mac));
				}
			}
		}
		catch (SocketException e)
		{
			throw new LicenseEnforcementException(FINGERPRINT_VALUE_NOT_FOUND, "network interfaces: " + e.getMessage());
		}
	}

	/**
	 * Serial numbers of the block devices (/sys/block/X/serial or /sys/block/X/device/serial),
	 * by device name.
	 */
	private static void addDiskSerials(List<String> values) throws LicenseEnforcementException
	{
		TreeMap<String, String> serials = new TreeMap<String, String>();
		try (DirectoryStream<Path> disks = Files.newDirectoryStream(Paths.get("/sys/block")))
		{
			for (Path disk : disks)
			{
				String serial = read(disk.resolve("serial").toString());
				serials.put(disk.getFileName().toString(), serial != null ? serial : read(disk.resolve("device/serial").toString()));
			}
		}
		catch (NoSuchFileException e)
		{
			return;
		}
		catch (IOException e)
		{
			throw new LicenseEnforcementException(FINGERPRINT_VALUE_NOT_FOUND, "block devices: " + e.getMessage());
		}
		for (String serial : serials.values())
		{
			addValue(values, serial);
		}
	}

	/**
	 * The UUID of the filesystem mounted at /, from /dev/disk/by-uuid; without that directory,
	 * the filesystem id the kernel reports for / (derived from the UUID on most filesystems).
	 */
	private static String rootFilesystemId() throws LicenseEnforcementException
	{
		String mounts = read("/proc/self/mountinfo");
		String source = null;
		for (String line : mounts != null ? mounts.split("\n") : new String[0])
		{
			String[] fields = line.split(" ");
			int sep = line.indexOf(" - ");
			if (fields.length > 4 && "/".equals(fields[4]) && sep > 0)
			{
				String[] tail = line.substring(sep + 3).split(" ");
				source = tail.length > 1 ? tail[1] : null;
			}
		}
		try (DirectoryStream<Path> uuids = Files.newDirectoryStream(Paths.get("/dev/disk/by-uuid")))
		{
			for (Path uuid : uuids)
			{
				if (source != null && uuid.toRealPath().equals(Paths.get(source).toRealPath()))
				{
					return uuid.getFileName().toString();
				}
			}
		}
		catch (IOException e)
		{
			LOG.fine("no filesystem UUID for " + source + ": " + e);
		}
		try
		{
			Process stat = new ProcessBuilder("stat", "-f", "-c", "%i", "/").redirectErrorStream(true).start();
			String id = new String(stat.getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim();
			return stat.waitFor() == 0 && id.matches("[0-9a-fA-F]+") ? id : null;
		}
		catch (IOException e)
		{
			return null;
		}
		catch (InterruptedException e)
		{
			Thread.currentThread().interrupt();
			return null;
		}
	}

	/**
	 * @return the content of a file, or null when it does not exist
	 */
	private static String read(String file) throws LicenseEnforcementException
	{
		try
		{
			return new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8);
		}
		catch (NoSuchFileException e)
		{
			return null;
		}
		catch (IOException e)
		{
			throw new LicenseEnforcementException(FINGERPRINT_VALUE_NOT_FOUND, file + ": " + e.getMessage());
		}
	}

	private static String hex(byte[] bytes)
	{
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes)
		{
			sb.append(String.format("%02X", b));
		}
		return sb.toString();
	}
}
