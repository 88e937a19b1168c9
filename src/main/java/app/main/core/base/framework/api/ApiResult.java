/*
 * Turns an HTTP status and a JSON response body into an ApiResult. Each parse method first
 * requires status 200 and a body wrapped in braces. It then takes the business code from
 * parseErrorCode and, only when that code is 0, reads the payload from extractPayload in the
 * wanted form. Any failure is caught and logged, so the caller always gets a result, whose data is
 * null unless the payload was read. All parsers share one static ObjectMapper.
 */
package app.main.core.base.framework.api;

import com.fasterxml.jackson.databind.ObjectMapper;

import app.threads.JsonUtils;
import app.threads.Logger;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ApiResult<T> {
  public static final String TAG = "MicroRst";

  /**
   * Shared by every parse call and public and reassignable. A replacement mapper affects all later
   * parsing.
   */
  public static ObjectMapper objectMapper = JsonUtils.newObjectMapper();

  /**
   * Zero means success, as isSuccess shows.
   */
  public final int code;
  public final T data;
  public final String rawBody;

  public ApiResult(int status, int code, T data, String body) {
    this.code = code;
    this.data = data;
    this.rawBody = body;
  }

  public static ApiResult<JSONObject> parseJsonObject(int statCode, String body) {
    // This starting code is kept when the HTTP status is not 200 or the body is not brace-wrapped,
    // so isSuccess is false in both cases.
    int code = 7340032;
    JSONObject rst = null;

    if (statCode == HttpURLConnection.HTTP_OK) {
      try {
        // A null body throws a NullPointerException here, which the catch below logs.
        if (body.startsWith("{") && body.endsWith("}")) {
          JSONObject infos = new JSONObject(body);
          code = parseErrorCode(infos);
          if (code == 0) {
            Object object = extractPayload(infos);
            // Accepts the payload either as a nested object or as a string holding JSON text. Any
            // other payload type leaves data null even when the code is 0.
            if (object instanceof JSONObject) {
              rst = (JSONObject) object;
            } else if (object != null && object instanceof String) {
              rst = new JSONObject((String) object);
            }
          }
        }
      } catch (Exception e) {
        Logger.logException(TAG, e);
      }
    }
    return new ApiResult<>(statCode, code, rst, body);
  }

  public static <T> ApiResult<List<T>> parseJsonList(int statCode, String body, Class<T> o) {
    int code = 7340032;
    List<T> rst = null;

    if (statCode == HttpURLConnection.HTTP_OK) {
      try {
        if (body.startsWith("{") && body.endsWith("}")) {
          JSONObject infos = new JSONObject(body);
          code = parseErrorCode(infos);
          if (code == 0) {
            Object res = extractPayload(infos);
            // For example, a result of [{"id":1}] becomes a one-element list of the target class,
            // through the payload's JSON text.
            rst = JsonUtils.parseList(objectMapper, res.toString(), ArrayList.class, o);
          }
        }
      } catch (Exception e) {
        // Unlike the other parsers, a failure here replaces a code of 0 that was already parsed.
        // isSuccess then reports false when the list cannot be read.
        code = fallbackCode(body);
        Logger.logException(TAG, e);
      }
    }

    return new ApiResult<>(statCode, code, rst, body);
  }

  public static <T> ApiResult<T> parseObject(int statCode, String body, Class<T> clazz) {
    int code = 7340032;
    T rst = null;

    if (statCode == HttpURLConnection.HTTP_OK) {
      try {
        if (body.startsWith("{") && body.endsWith("}")) {
          JSONObject infos = new JSONObject(body);
          code = parseErrorCode(infos);
          if (code == 0) {
            Object obj = extractPayload(infos);
            rst = objectMapper.readValue(obj.toString(), clazz);
          }
        }
      } catch (Exception e) {
        Logger.logException(TAG, e);
      }
    }

    return new ApiResult<>(statCode, code, rst, body);
  }

  public static ApiResult<String> parseString(int statCode, String body) {
    int code = 7340032;
    String rst = null;

    if (statCode == HttpURLConnection.HTTP_OK) {
      try {
        if (body.startsWith("{") && body.endsWith("}")) {
          JSONObject infos = new JSONObject(body);
          code = parseErrorCode(infos);
          if (code == 0) {
            // A payload that is not a string throws a ClassCastException, which the catch below
            // logs.
            rst = (String) extractPayload(infos);
          }
        }
      } catch (Exception e) {
        Logger.logException(TAG, e);
      }
    }
    return new ApiResult<>(statCode, code, rst, body);
  }

  /**
   * "code" takes priority over "error_code". For example, {"error_code":5} gives 5, and a body
   * with neither field gives the same code as an unparsed body.
   */
  public static int parseErrorCode(JSONObject infos) {
    if (!infos.isNull("code")) {
      return infos.optInt("code");
    } else if (!infos.isNull("error_code")) {
      return infos.optInt("error_code");
    }
    return 7340032;
  }

  /**
   * The first present, non-null key wins in the order result, error_info, data. isNull treats a
   * missing key and an explicit JSON null alike.
   */
  public static Object extractPayload(JSONObject infos) {
    if (!infos.isNull("result")) {
      return infos.opt("result");
    } else if (!infos.isNull("error_info")) {
      return infos.opt("error_info");
    } else if (!infos.isNull("data")) {
      return infos.opt("data");
    }
    return null;
  }

  public static int fallbackCode(String body) {
    return 7340032;
  }

  /**
   * Checks only the business code. A non-200 response still fails because it keeps the non-zero
   * starting code.
   */
  public boolean isSuccess() {
    return code == 0;
  }

  @Override
  public String toString() {
    // Shows only the raw body, not the parsed code or data.
    return "MicroRst{" + "original='" + rawBody + '\'' + '}';
  }

}
