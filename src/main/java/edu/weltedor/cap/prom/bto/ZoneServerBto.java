package edu.weltedor.cap.prom.bto;

import edu.weltedor.common.serialization.bytebean.ByteBean;
import edu.weltedor.common.serialization.bytebean.annotation.ByteField;

/**
 * The address of one platform service, named by serverName.
 */
public class ZoneServerBto implements ByteBean {

	@ByteField(index = 0, description = "服务名称")
	private String serverName;

	@ByteField(index = 1)
	private String host;

	@ByteField(index = 2)
	private int port;

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}
}
