/*
 * Holds a QR code's content and its binding state. equals and hashCode both use content alone, so
 * two codes with the same content are interchangeable in sets and maps. The key and secret are
 * read lazily from content's query parameters and then cached in their fields.
 */
package com.dalterex.app.core.modules.account.model.privacy;

import app.util.TextCheckUtils;

import java.util.Map;
import java.util.Objects;

public class QrCode {

  public long id;
  public String content;
  public String qrkey;
  public String secret;
  public long bindTime;
  public String phone;
  public String label;
  public boolean isBinded;
  public boolean isBindMe;

  /**
   * Copies every field from qr, including any cached qrkey and secret; qr must not be null.
   */
  public void copy(QrCode qr) {
    this.id = qr.id;
    this.content = qr.content;
    this.qrkey = qr.qrkey;
    this.secret = qr.secret;
    this.bindTime = qr.bindTime;
    this.phone = qr.phone;
    this.label = qr.label;
    this.isBinded = qr.isBinded;
    this.isBindMe = qr.isBindMe;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null || QrCode.class != obj.getClass()) {
      return false;
    }
    QrCode other = (QrCode) obj;
    return Objects.equals(content, other.content);
  }


  /**
   * Parses content once and caches the "k" parameter. If content has no "k", the field stays null
   * and the next call parses again.
   */
  public String getQrkey() {
    if (this.qrkey == null) {
      Map map = TextCheckUtils.parseQueryParams(this.content);
      this.qrkey = (String) map.get("k");
    }
    return this.qrkey;
  }

  /**
   * Same lazy, cached lookup as getQrkey, for the "s" parameter.
   */
  public String getSecret() {
    if (this.secret == null) {
      Map map = TextCheckUtils.parseQueryParams(this.content);
      this.secret = (String) map.get("s");
    }
    return this.secret;
  }

  @Override
  public int hashCode() {
    return Objects.hash(content);
  }
}
