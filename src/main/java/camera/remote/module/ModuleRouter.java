/*
 * Maps a device's devApiType and a command module to the RemoteCommand that builds its requests,
 * and gives the HTTP method and URL prefix each devApiType uses. getOrCreateCommand looks in the
 * two-level moduleCommands cache, builds a handler by devApiType and module on a miss, and stores
 * it so that later calls reuse the same instance. The module ids are the int constants declared
 * here. RemoteExecutor reaches the router through getInstance, so its sends share INSTANCE's
 * cache.
 */
package camera.remote.module;

import android.util.SparseArray;

import app.camera.handlers.AlbumMailHandler;
import app.camera.handlers.BasicCmdHandler;
import app.camera.handlers.ConfigCmdHandler;
import app.camera.handlers.DeviceEventHandler;
import app.camera.handlers.RecordParamHandler;
import app.camera.handlers.SdcardHandler;
import app.jieli.cmd.JieLiCommandHandler;
import app.device.command.handler.DeviceCommandHandler;
import app.camera.handler2.GoPlusEventHandler;
import app.camera.net.handlers.AlbumApiHandler;
import app.camera.net.handlers.BasicApiHandler;
import app.camera.net.handlers.ConfigApiHandler;
import app.camera.net.handlers.MediaApiHandler;
import app.camera.command.handler.AlbumCommandHandler;
import app.camera.command.handler.BasicCommandHandler;
import app.camera.command.handler.ConfigCommandHandler;
import app.camera.command.handler.MediaCommandHandler;
import app.camera.command.handler.WifiCommandHandler;
import app.camera.command.handler2.AlarmApiHandler;
import app.camera.command.handler2.DeviceInfoCommandHandler;
import app.camera.command.handler2.DeviceStatusHandler;
import app.camera.command.handler2.WifiUiApiHandler;
import app.transport.config.NetConfig;

public class ModuleRouter {
  public static final int ALARM_MODULE = 9;
  public static final int ALBUM_MODULE = 2;
  public static final int BASIC_MODULE = 7;
  public static final int CONFIG_MODULE = 5;
  public static final int DEV_MODULE = 1;
  /**
   * Not final, so assigning it would replace the cache that getInstance hands out.
   */
  public static ModuleRouter INSTANCE = new ModuleRouter();
  public static final int MANAGE_MODULE = 6;
  public static final int MEDIA_MODULE = 3;
  public static final int SMART_MODULE = 8;
  public static final int TRACK_MODULE = 4;
  /**
   * The outer key is devApiType and the inner key is module. Types 5, 6 and 9 only ever store under
   * module 7.
   */
  public SparseArray<SparseArray<RemoteCommand>> moduleCommands = new SparseArray<>();

  public static ModuleRouter getInstance() {
    return INSTANCE;
  }

  /**
   * GET for types 1, 2, 3, 5, 9 and 10; POST for every other value, including 0, 4, 6, 7 and 8.
   * For type 6 RemoteExecutor ignores this answer and picks the method from the command text.
   */
  public int getHttpMethod(int devApiType) {
    return devApiType != 0 && (devApiType == 1 || devApiType == 2 || devApiType == 3 || devApiType == 5 || devApiType == 9 || devApiType == 10) ? NetConfig.HTTP_METHOD_GET : NetConfig.HTTP_METHOD_POST;
  }

  /**
   * Returns null for pairs with no handler, such as devApiType 8, devApiType 4 with any module but 7, or
   * devApiType 1 with module 9. Nothing is cached then, so each such call repeats the switch.
   */
  public RemoteCommand getOrCreateCommand(int module, int devApiType) {
    // For type 5, 6 or 9, a call with any module other than 7 misses here because those handlers
    // are stored under module 7; the switch then finds the shared instance and returns it.
    SparseArray<RemoteCommand> moduleCmdMap = this.moduleCommands.get(devApiType);
    RemoteCommand cmdHandler = null;
    if (moduleCmdMap != null) {
      cmdHandler = moduleCmdMap.get(module);
      if (cmdHandler != null) {
        return cmdHandler;
      }
    }

    // Classes with the same simple name come from different packages per type. DeviceEventHandler
    // for type 1 is the imported one, type 3 uses the command.handler one, and types 5 and 6 use
    // the camera.handler one, so check the package before swapping a class.
    switch(devApiType) {
      case 1:
        if (module != DEV_MODULE) {
          if (module != ALBUM_MODULE) {
            if (module != MEDIA_MODULE) {
              if (module != CONFIG_MODULE) {
                if (module != MANAGE_MODULE) {
                  // Type 1 gives no handler for modules 4, 8 and 9.
                  if (module == BASIC_MODULE) {
                    cmdHandler = new BasicCmdHandler();
                  }
                } else {
                  cmdHandler = new SdcardHandler();
                }
              } else {
                cmdHandler = new ConfigCmdHandler();
              }
            } else {
              cmdHandler = new RecordParamHandler();
            }
          } else {
            cmdHandler = new AlbumMailHandler();
          }
        } else {
          cmdHandler = new DeviceEventHandler();
        }
        break;
      case 2:
        if (module == DEV_MODULE) {
          cmdHandler = new DeviceStatusHandler();
        } else if (module == ALBUM_MODULE) {
          cmdHandler = new app.camera.command.handler2.AlbumCommandHandler();
        } else if (module == MEDIA_MODULE) {
          cmdHandler = new app.camera.command.handler2.MediaApiHandler();
        } else if (module == CONFIG_MODULE) {
          cmdHandler = new app.camera.command.handler2.ConfigApiHandler();
        } else if (module == MANAGE_MODULE) {
          cmdHandler = new WifiUiApiHandler();
        } else if (module == BASIC_MODULE) {
          cmdHandler = new DeviceInfoCommandHandler();
        } else if (module == ALARM_MODULE) {
          cmdHandler = new AlarmApiHandler();
        }
        break;
      case 3:
        if (module != DEV_MODULE) {
          if (module != ALBUM_MODULE) {
            if (module != MEDIA_MODULE) {
              if (module != CONFIG_MODULE) {
                if (module != MANAGE_MODULE) {
                  if (module == BASIC_MODULE) {
                    cmdHandler = new BasicCommandHandler();
                  }
                } else {
                  cmdHandler = new WifiCommandHandler();
                }
              } else {
                cmdHandler = new ConfigCommandHandler();
              }
            } else {
              cmdHandler = new MediaCommandHandler();
            }
          } else {
            cmdHandler = new AlbumCommandHandler();
          }
        } else {
          cmdHandler = new app.camera.command.handler.DeviceEventHandler();
        }
        break;
      case 4:
        if (module == BASIC_MODULE) {
          cmdHandler = new JieLiCommandHandler();
        }
        break;
      // types 5, 6 and 9 share one handler for every module, cached under the basic module key
      case 5:
        if (this.moduleCommands.get(5) != null) {
          cmdHandler = this.moduleCommands.get(5).get(BASIC_MODULE);
        }

        if (cmdHandler == null) {
          cmdHandler = new app.camera.handler.DeviceEventHandler();
        }
        // Rewriting module makes the store below use key 7, whatever module was asked for.
        module = BASIC_MODULE;
        break;
      case 6:
        if (this.moduleCommands.get(6) != null) {
          cmdHandler = this.moduleCommands.get(6).get(BASIC_MODULE);
        }

        if (cmdHandler == null) {
          cmdHandler = new app.camera.handler.DeviceEventHandler();
        }
        module = BASIC_MODULE;
        break;
      case 7:
        if (module == BASIC_MODULE) {
          cmdHandler = new GoPlusEventHandler();
        }
        break;
      // Type 8, and any type outside 1 to 10, returns null and caches nothing.
      case 8:
      default:
        break;
      case 9:
        if (this.moduleCommands.get(9) != null) {
          cmdHandler = this.moduleCommands.get(9).get(BASIC_MODULE);
        }

        if (cmdHandler == null) {
          cmdHandler = new DeviceCommandHandler();
        }
        module = BASIC_MODULE;
        break;
      case 10:
        // Modules 1 and 3 each get their own MediaApiHandler instance, and modules 6 and 7 each
        // get their own BasicApiHandler. Modules 2 and 5 get the album and config handlers, and
        // any other module gets null.
        if (module != DEV_MODULE) {
          if (module == ALBUM_MODULE) {
            cmdHandler = new AlbumApiHandler();
          } else if (module != MEDIA_MODULE) {
            if (module != CONFIG_MODULE) {
              if (module == MANAGE_MODULE || module == BASIC_MODULE) {
                cmdHandler = new BasicApiHandler();
              }
            } else {
              cmdHandler = new ConfigApiHandler();
            }
          } else {
            cmdHandler = new MediaApiHandler();
          }
        } else {
          cmdHandler = new MediaApiHandler();
        }
        break;
    }

    // The first handler for a devApiType creates the inner map, and later ones are added to it.
    if (cmdHandler != null) {
      if (this.moduleCommands.get(devApiType) == null) {
        SparseArray<RemoteCommand> tmpCommand = new SparseArray<>();
        tmpCommand.put(module, cmdHandler);
        this.moduleCommands.put(devApiType, tmpCommand);
      } else {
        this.moduleCommands.get(devApiType).put(module, cmdHandler);
      }
    }

    return cmdHandler;
  }

  /**
   * Trace: 1 gives the empty string, 2 the Config.cgi action prefix, 3 the hisnet cgi-bin path, 5
   * the ini.htm cmd query, 6 /api/, 9 /?cmd= and 10 /app/. Types 4, 7, 8 and any other value also
   * give the empty string.
   */
  public String getUrlPrefix(int devApiType) {
    String result = "";
    if (devApiType != 1) {
      if (devApiType != 2) {
        if (devApiType != 3) {
          if (devApiType != 5) {
            if (devApiType != 6) {
              if (devApiType == 9) {
                result = "/?cmd=";
              } else if (devApiType == 10) {
                result = "/app/";
              }
            } else {
              result = "/api/";
            }
          } else {
            result = "/ini.htm?cmd=";
          }
        } else {
          result = "/cgi-bin/hisnet/";
        }
      } else {
        result = "/cgi-bin/Config.cgi?action=";
      }
    }

    return result;
  }
}
