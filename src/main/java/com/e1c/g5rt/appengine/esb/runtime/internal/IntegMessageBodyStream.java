/*
 * Message body source that can read the body from binary storage instead of the underlying input
 * stream. When the header carries an "integ_message_body_key" string, getBody base64-decodes it,
 * decrypts it with the key from CryptoKeyProvider, turns the bytes into a BlobId and opens that
 * blob. Without such a key it defers to FileBackedMessageBody. withBody removes the key so that a
 * replaced body is no longer tied to the stored blob.
 */
package com.e1c.g5rt.appengine.esb.runtime.internal;

import com.e1c.annotations.Nullable;
import com.e1c.g5rt.appliedobjects.stream.runtime.G5ReadableStream;
import com.e1c.g5rt.appengine.core.binary.BinaryStorage;
import com.e1c.g5rt.appengine.core.runtime.api.CryptoKeyProvider;
import com.e1c.g5rt.appengine.core.runtime.api.CipherService;
import com.e1c.g5rt.blobstorage.api.BlobId;
import com.e1c.g5rt.bytes.ByteString;
import com.e1c.g5rt.esb.api.xbsl.Header;
import com.e1c.g5rt.utils.common.G5Preconditions;

import java.io.InputStream;

public final class IntegMessageBodyStream extends FileBackedMessageBody {

	private final CryptoKeyProvider cryptoKeys;
	private final CipherService cipher;
	private final BinaryStorage binaryStorage;

	public IntegMessageBodyStream(
		InputStream in,
		CryptoKeyProvider cryptoKeys,
		CipherService cipher,
		BinaryStorage binaryStorage
	) {
		super(in);

		// Only the cipher and the binary storage are checked. The key provider is first used
		// inside getBody.
		G5Preconditions.checkArgumentNotNull(cipher);
		G5Preconditions.checkArgumentNotNull(binaryStorage);

		this.cryptoKeys = cryptoKeys;
		this.cipher = cipher;
		this.binaryStorage = binaryStorage;
	}

	@Override
	public G5ReadableStream getBody(Header header) {
		String encryptedBlobKey = findBodyKey(header);
		if (encryptedBlobKey == null) {
			return super.getBody(header);
		} else {
			ByteString decrypted = cipher.decrypt(cryptoKeys.getKey(), ByteString.copyFromBase64String(encryptedBlobKey));
			BlobId blobId = BlobId.fromBytes(decrypted.toByteArray());

			return G5ReadableStream.wrap(binaryStorage.read(blobId, true).openStream());
		}
	}

	@Override
	public MessageBody withBody(Header header, G5ReadableStream body) {
		// The header is changed in place before the new body is attached, so it no longer points
		// at the old stored blob.
		header.remove("integ_message_body_key", true);
		return super.withBody(header, body);
	}

	@Nullable
	private String findBodyKey(Header header) {
		Object value = header.get("integ_message_body_key", true);
		// A value that is not a String counts as no key, so getBody falls back to the stream.
		return value instanceof String ? (String) value : null;
	}

}
