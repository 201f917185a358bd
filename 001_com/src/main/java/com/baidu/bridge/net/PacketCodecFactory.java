/*
 * Supplies Mina with one decoder and one encoder, created with the factory and returned for every
 * session, so all sessions share the same instances.
 */
package com.baidu.bridge.net;

import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFactory;
import org.apache.mina.filter.codec.ProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolEncoder;

public class PacketCodecFactory implements ProtocolCodecFactory {

	private final PacketDecoder decoder;

	private final PacketEncoder encoder;

	public PacketCodecFactory() {

		decoder = new PacketDecoder();
		encoder = new PacketEncoder();
	}

	@Override
	public ProtocolDecoder getDecoder(IoSession session) {

		return decoder;
	}

	@Override
	public ProtocolEncoder getEncoder(IoSession session) {

		return encoder;
	}

}
