/*
 * Gives Gson the generic type Collection<ModModel> for parsing a mod list.
 */
package handlers

import org.obrilor.strustate.web.models.ModModel
import com.google.gson.reflect.TypeToken

class ModListRequest : TypeToken<Collection<ModModel>>()
