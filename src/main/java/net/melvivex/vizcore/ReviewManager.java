/*
 * Loads review annotations (notes and measurements) from JSON, mirrors each one into the rendering
 * library and into the core's mapReview, and removes them again one at a time or all at once.
 * readJson first parses either a file or the text it is given, then replaces the current reviews
 * through clear. It then walks the "note" and "measure" arrays, filling one MyGLReviewItem per
 * entry with a kind, coordinates in fixed m_vPos slots and optional style colors. Each filled item
 * is registered through AddReviewItem, and the Review that SetReviewItem returns for its ID is
 * stored in mapReview under that ID. Each public method finishes with vizcore.update(), except
 * when it returns early.
 */
package net.melvivex.vizcore;

import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Objects;

import net.melvivex.data.Review;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

import melvivex.VIZWing.MyGLMath.MyGLColor4;
import melvivex.VIZWing.MyGLReviewItem;
import melvivex.VIZWing.ShdCoreLib;

/**
 * The vizcore field used by every method here is not declared in this class, so it is inherited
 * from VIZWingManager and set up by the super(core) call in the constructor.
 */
public class ReviewManager extends VIZWingManager {

    /**
     * Child manager built in the constructor from the same core object this manager uses; it is
     * public, so callers reach it directly through this field.
     */
    public MeasureManager Measure ;
    /**
     * Child manager built in the constructor from the same core object, and exposed as a public
     * field the same way as Measure.
     */
    public NoteManager Note ;

    /**
     * super(core) must run first so the inherited vizcore is in place before anything uses it; the
     * two child managers then get the same core instance, so all three work on one shared state.
     */
    public ReviewManager(VIZCore core) {
        super(core);
        Measure = new MeasureManager(core);
        Note = new NoteManager(core);
    }

    /**
     * Removes every review from both the library and the core's map and then redraws; readJson
     * calls it after a successful parse, so it also decides whether old reviews survive a load.
     */
    public void clear()
    {
        // With no GL view the method returns before touching the library or the map, so both keep
        // their entries and no redraw is requested; readJson keeps going after such a return and
        // adds its items on top of the old ones.
        if(this.vizcore.mGLView == null)
            return;

        // Library items are deleted while walking the map's keys and the map itself is emptied
        // only after the loop, because removing map entries inside this for-each would change the
        // key set during iteration; deleting the library items after the clear would leave no IDs
        // to delete them by.
        for(int nKey:this.vizcore.mapReview.keySet())
        {
            this.vizcore.lib.DeleteReviewItem(nKey);
        }
        // Emptied in one step once every ID has been passed to the library, so the map and the
        // library end up in step; with an empty map the loop does nothing and only this clear and
        // the redraw run.
        this.vizcore.mapReview.clear();
        // Redraws once for the whole batch instead of once per deleted item.
        this.vizcore.update();
    }

    /**
     * Deletes a single review by ID, library first, then the map entry, then a redraw; the same
     * mGLView guard as in clear applies.
     */
    public void Delete(int nReviewID)
    {
        // Without a view nothing is deleted, so the map entry stays and matches the library state.
        if(this.vizcore.mGLView == null)
            return;

        // The ID is passed to the library whether or not mapReview holds it; what the library does
        // with an unknown ID depends on its own code.
        this.vizcore.lib.DeleteReviewItem(nReviewID);
        // Keeps mapReview in step with the library so a later clear does not try to delete this ID
        // again.
        this.vizcore.mapReview.remove(nReviewID);
        // Redraws so the removed review disappears from the view at once.
        this.vizcore.update();
    }

    /**
     * All parse, cast and number errors are caught at the bottom of this method and only logged,
     * so a caller never sees an exception and cannot tell from the return whether the load worked.
     */
    public void readJson(String jsonUrl) { // accepts a file path or the JSON text itself
        try
        {
            // A null or empty argument returns at once, inside the try and before the final
            // update(), so existing reviews stay and no redraw happens.
            if(jsonUrl==null || jsonUrl.isEmpty())
                return;

            // The argument is first treated as a path; only its existence decides between the two
            // branches below.
            File file =  new File(jsonUrl);

            // This empty object is only a starting value; both branches below replace it with the
            // parsed result, and the LinkedHashMap backing does not carry over to the object the
            // parser returns.
            JSONObject object = new JSONObject(new LinkedHashMap<>());

            // A string that names an existing file is always read as a file, so JSON text is
            // parsed directly only when no file of that name exists; any text that does not name a
            // file falls to the else branch.
            if(file.exists() == true) {
                // try-with-resources closes both readers after parsing, also when parse throws,
                // and the exception then still reaches the catch blocks at the end of the method.
                try (FileReader fileReader = new FileReader(file);
                     BufferedReader jsonReader= new BufferedReader(fileReader)) {
                    JSONParser parser= new JSONParser();
                    // The cast requires a JSON object at the top level; a top-level array throws
                    // ClassCastException, which ends up in the generic catch before clear runs, so
                    // the old reviews stay in place.
                    object = (JSONObject) parser.parse(jsonReader);
                }

            }else{
                // The else branch parses the argument itself as JSON text; a plain path to a file
                // that does not exist lands here too and fails as a ParseException.
                StringReader jsonReader= new StringReader(jsonUrl);
                JSONParser parser= new JSONParser();
                // Same cast as in the file branch, with the same effect on a top-level value that
                // is not an object.
                object = (JSONObject) parser.parse(jsonReader);
            }

            // Old reviews are cleared only after parsing has succeeded, so malformed input never
            // wipes the current set; errors from here on happen after the clear and leave only the
            // items added before the failure.
            clear();


            // get returns null for a missing key, which skips the matching section below; a value
            // that is present but not an array throws ClassCastException and ends the whole load.
            JSONArray Jsonnote = (JSONArray)object.get("note");
            JSONArray Jsonmeasure = (JSONArray)object.get("measure");
            JSONArray JsonsnapShot = (JSONArray)object.get("snapShot");

            // Notes are loaded before measures, so a failure in any note entry also keeps every
            // measure from loading.
            if(Jsonnote !=null) {

                // The raw array is read through an iterator typed as JSONObject without a check;
                // an element that is not an object fails only at next(), with a ClassCastException
                // that stops the load there.
                Iterator<JSONObject> note_list = Jsonnote.iterator();


                while (note_list.hasNext()) {
                    // Each entry becomes one review item; items from earlier entries stay
                    // registered even if this entry fails further down.
                    JSONObject item = note_list.next();


                    // An entry with no "id" key is skipped without a log message, and the next
                    // entry is read.
                    Object id = item.get("id");
                    if(id == null)
                    {
                        continue;
                    }

                    // A new item is built for each entry, so no values carry over from one entry
                    // to the next.
                    MyGLReviewItem reviewInfo = new MyGLReviewItem();
                    // Init runs before any field is set, so whatever it leaves in a field stays
                    // there for every key the JSON leaves out.
                    reviewInfo.Init();
                    // The ID goes through its text form: a JSON number 12 arrives as a Long and
                    // gives "12", which parses to 12, but 12.0 or "abc" throws
                    // NumberFormatException, which the generic catch logs and which ends the load.
                    reviewInfo.m_ID = Integer.parseInt(id.toString());

                    // The title is optional; any value type is accepted through toString, so a
                    // number title 5 becomes the text "5".
                    Object title = item.get("title");
                    if(title != null)
                        reviewInfo.m_szTitle =  title.toString();
                    // Every loaded item is marked visible; nothing in the JSON is read to hide
                    // one.
                    reviewInfo.m_bShow = true;

                    item.get("description");

                    Object    style = item.get("style");
                    Object    kind = item.get("kind");
                    Object    symbol = item.get("symbol");
                    Object    text_position = item.get("text_position");
                    Object    target_position = item.get("target_position");


                    // Entries without "kind" are skipped after the ID has been parsed, so a bad ID
                    // still stops the load even in an entry that would have been skipped.
                    if(kind== null) continue ;

                    // The switch compares the exact kind string, case-sensitively; any other
                    // string goes to default, which sets no kind or positions, yet the item is
                    // still styled and registered below.
                    switch(kind.toString())
                    {
                        // Surface notes use two slots: the text anchor in slot 1 and the target
                        // point in slot 0.
                        case "RK_SURFACE_NOTE":
                        {
                            // The stored kind is the enum's ordinal, so it depends on the order of
                            // REVIEW_KIND's constants and changes if they are reordered.
                            reviewInfo.m_kind = MyGLReviewItem.REVIEW_KIND.RK_SURFACE_NOTE.ordinal();

                            // Each position object must carry x, y and z; the object itself is
                            // optional, and when it is absent the slot keeps what Init left there.
                            if(text_position != null) {
                                JSONObject position = (JSONObject) text_position;
                                // Every coordinate is read as text and parsed, so both JSON
                                // numbers and numeric strings work: {"x":1,"y":"2.5","z":-3} gives
                                // 1.0f, 2.5f and -3.0f. A missing axis makes requireNonNull throw
                                // NullPointerException, which ends the load.
                                reviewInfo.m_vPos[1].x = Float.parseFloat(String.valueOf(Objects.requireNonNull(position.get("x"))));
                                reviewInfo.m_vPos[1].y = Float.parseFloat(String.valueOf(Objects.requireNonNull(position.get("y"))));
                                reviewInfo.m_vPos[1].z = Float.parseFloat(String.valueOf(Objects.requireNonNull(position.get("z"))));
                            }

                            // The target point goes into slot 0, before the text slot in index
                            // order, although it is read second.
                            if(target_position != null) {
                                JSONObject position = (JSONObject) target_position;
                                reviewInfo.m_vPos[0].x = Float.parseFloat(String.valueOf(Objects.requireNonNull(position.get("x"))));
                                reviewInfo.m_vPos[0].y = Float.parseFloat(String.valueOf(Objects.requireNonNull(position.get("y"))));
                                reviewInfo.m_vPos[0].z = Float.parseFloat(String.valueOf(Objects.requireNonNull(position.get("z"))));
                            }

                            break;
                        }
                        // 2D notes store only the text position, in slot 0; target_position is
                        // ignored for this kind.
                        case "RK_2D_NOTE":
                        {
                            // Stores the ordinal as the surface case does, with the same
                            // dependence on enum order.
                            reviewInfo.m_kind = MyGLReviewItem.REVIEW_KIND.RK_2D_NOTE.ordinal();
                            // Unlike surface notes, the text anchor here takes slot 0, because the
                            // kind has no target point.
                            if(text_position != null) {
                                JSONObject position = (JSONObject) text_position;
                                reviewInfo.m_vPos[0].x = Float.parseFloat(String.valueOf(Objects.requireNonNull(position.get("x"))));
                                reviewInfo.m_vPos[0].y = Float.parseFloat(String.valueOf(Objects.requireNonNull(position.get("y"))));
                                reviewInfo.m_vPos[0].z = Float.parseFloat(String.valueOf(Objects.requireNonNull(position.get("z"))));
                            }
                            break;
                        }
                        // 3D notes use the same one-slot layout as 2D notes: text position in slot
                        // 0, target ignored.
                        case "RK_3D_NOTE":
                        {
                            reviewInfo.m_kind = MyGLReviewItem.REVIEW_KIND.RK_3D_NOTE.ordinal();
                            if(text_position != null)
                            {
                                JSONObject position = (JSONObject) text_position;
                                reviewInfo.m_vPos[0].x = Float.parseFloat(String.valueOf(Objects.requireNonNull(position.get("x"))));
                                reviewInfo.m_vPos[0].y = Float.parseFloat(String.valueOf(Objects.requireNonNull(position.get("y"))));
                                reviewInfo.m_vPos[0].z = Float.parseFloat(String.valueOf(Objects.requireNonNull(position.get("z"))));
                            }
                            break;
                        }
                        // No kind is set for unknown kinds, so m_kind keeps its value from Init
                        // and the item is still added.
                        default:
                            break;
                    }

                    //------------------------------------------------*/
                    // style =========================================
                    //------------------------------------------------*/
                    if(style != null)
                    {
                        // The style block applies to every note kind alike; once "style" is
                        // present its font, line, background, border and arrow objects are all
                        // required.
                        float argb[];
                        // A style value that is not an object throws ClassCastException here and
                        // ends the load.
                        JSONObject styleAll = (JSONObject)style;
                        // A missing "font" object fails at requireNonNull with a
                        // NullPointerException, before size or color are read.
                        Object font_size = ((JSONObject)Objects.requireNonNull(styleAll.get("font"))).get("size");
                        // The font size is parsed from text, so 14 and "14" both give 14.0f; a
                        // missing size throws NullPointerException.
                        reviewInfo.m_fFontSize = Float.parseFloat(Objects.requireNonNull(font_size).toString());

                        Object font_color = ((JSONObject)Objects.requireNonNull(styleAll.get("font"))).get("color");
                        // A missing color throws NullPointerException as soon as toString is
                        // called on it; a present color is converted by hexToArgb into a float
                        // array.
                        argb =  VIZCoreUtility.hexToArgb(Objects.requireNonNull(font_color.toString()));
                        // Element 0 of the array is passed as the fourth constructor argument and
                        // elements 1 to 3 as the first three; this same reordering is used for
                        // every color in both style blocks.
                        reviewInfo.m_colText = new MyGLColor4(argb[1],argb[2],argb[3], argb[0]);


                        // The line thickness is read the same way as the font size; a missing
                        // "line" object or "thickness" key throws NullPointerException.
                        Object line_size = ((JSONObject)Objects.requireNonNull(styleAll.get("line"))).get("thickness");
                        reviewInfo.m_fLineWidth = Float.parseFloat(Objects.requireNonNull(line_size).toString());

                        Object line_color = ((JSONObject)Objects.requireNonNull(styleAll.get("line"))).get("color");
                        argb = VIZCoreUtility.hexToArgb(Objects.requireNonNull(line_color.toString()));
                        reviewInfo.m_colLine = new MyGLColor4(argb[1],argb[2],argb[3], argb[0]);

                        // Background and border each need an "enable" key even when no color is
                        // wanted; a missing key throws NullPointerException on the next line.
                        Object enable = ((JSONObject)Objects.requireNonNull(styleAll.get("background"))).get("enable");

                        // The flag is compared as lower-cased text, so JSON true, "true" and
                        // "TRUE" all enable it, while false, "yes" or 1 do not.
                        boolean bFlag =  enable.toString().toLowerCase().equals("true");
                        if(bFlag == true)
                        {
                            // The background color is read only when enabled; when disabled,
                            // m_colBox keeps its value from Init.
                            Object background_color = ((JSONObject)Objects.requireNonNull(styleAll.get("background"))).get("color");
                            argb =  VIZCoreUtility.hexToArgb(Objects.requireNonNull(background_color.toString()));
                            reviewInfo.m_colBox = new MyGLColor4(argb[1],argb[2],argb[3], argb[0]);

                        }
                        // The border is handled just like the background: "enable" is required,
                        // and the color is read only when the flag is true, leaving m_colBoxLine
                        // as Init set it otherwise.
                        enable = ((JSONObject)Objects.requireNonNull(styleAll.get("border"))).get("enable");
                        bFlag =  enable.toString().toLowerCase().equals("true");
                        if(bFlag == true)
                        {
                            Object border_color = ((JSONObject)Objects.requireNonNull(styleAll.get("border"))).get("color");
                            argb =  VIZCoreUtility.hexToArgb(Objects.requireNonNull(border_color.toString()));
                            reviewInfo.m_colBoxLine = new MyGLColor4(argb[1],argb[2],argb[3], argb[0]);

                        }

                        // The arrow color is required whenever style is present, and it goes into
                        // m_colRoundFill.
                        Object arrow_color = ((JSONObject)Objects.requireNonNull(styleAll.get("arrow"))).get("color");
                        argb =  VIZCoreUtility.hexToArgb(Objects.requireNonNull(arrow_color.toString()));
                        reviewInfo.m_colRoundFill = new MyGLColor4(argb[1],argb[2],argb[3], argb[0]);

                    }


                    // The item must be fully filled before this call, because only the values set
                    // by now are handed to the library.
                    reviewInfo.AddReviewItem();
                    // SetReviewItem is called after AddReviewItem with the same ID, so the Review
                    // it returns stands for the item just registered.
                    Review one = this.vizcore.SetReviewItem(reviewInfo.m_ID);
                    // An ID that appears twice in the JSON replaces the earlier map entry, as
                    // Map.put does, while the library has seen both AddReviewItem calls.
                    this.vizcore.mapReview.put( reviewInfo.m_ID, one);
                }
            }

            // Measures run after all notes, through the same sequence: ID, title, kind, positions,
            // style, then registration.
            if(Jsonmeasure !=null) {

                // The same unchecked iterator is used as for notes, so an element that is not an
                // object stops the load at next().
                Iterator<JSONObject> measure_list = Jsonmeasure.iterator();


                while (measure_list.hasNext()) {
                    JSONObject item = measure_list.next();


                    // As for notes, entries without an ID are skipped silently.
                    Object id = item.get("id");
                    if(id == null)
                    {
                        continue;
                    }

                    MyGLReviewItem reviewInfo = new MyGLReviewItem();
                    reviewInfo.Init();
                    // The same text-based integer parse as for notes; a fractional or non-numeric
                    // ID ends the load.
                    reviewInfo.m_ID = Integer.parseInt(id.toString());

                    Object title = item.get("title");
                    if(title != null)
                        reviewInfo.m_szTitle =  title.toString();
                    reviewInfo.m_bShow = true;

                    item.get("description");

                    // Every position key is fetched for every entry, but each case below reads
                    // only the ones its layout uses; the rest are ignored.
                    Object    style = item.get("style");
                    Object    kind = item.get("kind");
                    Object    symbol = item.get("symbol");
                    Object    text_position = item.get("text_position");
                    Object    target_position = item.get("target_position");
                    // target_1 and target_2 are the two picked points in the distance, angle and
                    // axis layouts, and they land in different slots per kind.
                    Object    target_1_position = item.get("target_1_position");
                    Object    target_2_position = item.get("target_2_position");
                    Object    target_2_support_position = item.get("target_2_support_position");
                    Object    vertex_position = item.get("vertex_position");
                    Object    plane_normal_direction = item.get("plane_normal_direction");
                    Object    base_position = item.get("base_position");
                    Object    center_position = item.get("center_position");
                    Object    axis_direction = item.get("axis_direction");
                    Object    x_axis_direction = item.get("x_axis_direction");
                    Object    y_axis_direction = item.get("y_axis_direction");
                    Object    z_axis_direction = item.get("z_axis_direction");

                    // The radius is a plain number, not an x/y/z object, and only the two circle
                    // cases read it.
                    Object    radius = item.get("radius");

                    // Measures without a kind are skipped, after the ID has already been parsed.
                    if(kind== null) continue ;

                    switch(kind.toString())
                    {
                        // Both point and mass-center measurements are stored as RK_MEASURE_POS, so
                        // after loading nothing on the item tells them apart.
                        case "RK_MEASURE_POS":
                        case "RK_MEASURE_MASS_CENTER_POS":
                        {
                            // The point layout matches surface notes: text anchor in slot 1,
                            // measured point in slot 0.
                            reviewInfo.m_kind = MyGLReviewItem.REVIEW_KIND.RK_MEASURE_POS.ordinal();

                            if(text_position != null) {
                                JSONObject position = (JSONObject) text_position;
                                reviewInfo.m_vPos[1].x = Float.parseFloat(String.valueOf(Objects.requireNonNull(position.get("x"))));
                                reviewInfo.m_vPos[1].y = Float.parseFloat(String.valueOf(Objects.requireNonNull(position.get("y"))));
                                reviewInfo.m_vPos[1].z = Float.parseFloat(String.valueOf(Objects.requireNonNull(position.get("z"))));
                            }

                            if(target_position != null) {
                                JSONObject position = (JSONObject) target_position;
                                reviewInfo.m_vPos[0].x = Float.parseFloat(String.valueOf(Objects.requireNonNull(position.get("x"))));
                                reviewInfo.m_vPos[0].y = Float.parseFloat(String.valueOf(Objects.requireNonNull(position.get("y"))));
                                reviewInfo.m_vPos[0].z = Float.parseFloat(String.valueOf(Objects.requireNonNull(position.get("z"))));
                            }

                            break;
                        }
                        // Distance layout: first target in slot 0, second in slot 1, text anchor
                        // in slot 2.
                        case "RK_MEASURE_DISTANCE":
                        {
                            reviewInfo.m_kind = MyGLReviewItem.REVIEW_KIND.RK_MEASURE_DISTANCE.ordinal();
                            if(text_position != null) {
                                JSONObject position = (JSONObject) text_position;
                                reviewInfo.m_vPos[2].x = Float.parseFloat(String.valueOf(Objects.requireNonNull(position.get("x"))));
                                reviewInfo.m_vPos[2].y = Float.parseFloat(String.valueOf(Objects.requireNonNull(position.get("y"))));
                                reviewInfo.m_vPos[2].z = Float.parseFloat(String.valueOf(Objects.requireNonNull(position.get("z"))));
                            }

                            if(target_1_position != null) {
                                JSONObject position = (JSONObject) target_1_position;
                                reviewInfo.m_vPos[0].x = Float.parseFloat(String.valueOf(Objects.requireNonNull(position.get("x"))));
                                reviewInfo.m_vPos[0].y = Float.parseFloat(String.valueOf(Objects.requireNonNull(position.get("y"))));
                                reviewInfo.m_vPos[0].z = Float.parseFloat(String.valueOf(Objects.requireNonNull(position.get("z"))));
                            }
                            if(target_2_position != null) {
                                JSONObject position = (JSONObject) target_2_position;
                                reviewInfo.m_vPos[1].x = Float.parseFloat(String.valueOf(Objects.requireNonNull(position.get("x"))));
                                reviewInfo.m_vPos[1].y = Float.parseFloat(String.valueOf(Objects.requireNonNull(position.get("y"))));
                                reviewInfo.m_vPos[1].z = Float.parseFloat(String.valueOf(Objects.requireNonNull(position.get("z"))));
                            }
                            break;
                        }
                        // Angle layout takes four slots: base point 0, first target 1, second
                        // target 2, text anchor 3.
                        case "RK_MEASURE_ANGLE":
                        {
                            reviewInfo.m_kind = MyGLReviewItem.REVIEW_KIND.RK_MEASURE_ANGLE.ordinal();
                            if(text_position != null) {
                                JSONObject position = (JSONObject) text_position;
                                reviewInfo.m_vPos[3].x = Float.parseFloat(String.valueOf(Objects.requireNonNull(position.get("x"))));
                                reviewInfo.m_vPos[3].y = Float.parseFloat(String.valueOf(Objects.requireNonNull(position.get("y"))));
                                reviewInfo.m_vPos[3].z = Float.parseFloat(String.valueOf(Objects.requireNonNull(position.get("z"))));
                            }
                            if(base_position != null) {
                                JSONObject position = (JSONObject) base_position;
                                reviewInfo.m_vPos[0].x = Float.parseFloat(String.valueOf(Objects.requireNonNull(position.get("x"))));
                                reviewInfo.m_vPos[0].y = Float.parseFloat(String.valueOf(Objects.requireNonNull(position.get("y"))));
                                reviewInfo.m_vPos[0].z = Float.parseFloat(String.valueOf(Objects.requireNonNull(position.get("z"))));
                            }
                            if(target_1_position != null) {
                                JSONObject position = (JSONObject) target_1_position;
                                reviewInfo.m_vPos[1].x = Float.parseFloat(String.valueOf(Objects.requireNonNull(position.get("x"))));
                                reviewInfo.m_vPos[1].y = Float.parseFloat(String.valueOf(Objects.requireNonNull(position.get("y"))));
                                reviewInfo.m_vPos[1].z = Float.parseFloat(String.valueOf(Objects.requireNonNull(position.get("z"))));
                            }
                            if(target_2_position != null) {
                                JSONObject position = (JSONObject) target_2_position;
                                reviewInfo.m_vPos[2].x = Float.parseFloat(String.valueOf(Objects.requireNonNull(position.get("x"))));
                                reviewInfo.m_vPos[2].y = Float.parseFloat(String.valueOf(Objects.requireNonNull(position.get("y"))));
                                reviewInfo.m_vPos[2].z = Float.parseFloat(String.valueOf(Objects.requireNonNull(position.get("z"))));
                            }
                            break;
                        }
                        // Edge length uses the same three-slot layout as the distance case:
                        // targets in slots 0 and 1, text in slot 2.
                        case "RK_MEASURE_EDGE_LENGTH":
                        {
                            reviewInfo.m_kind = MyGLReviewItem.REVIEW_KIND.RK_MEASURE_EDGE_LENGTH.ordinal();
                            if(text_position != null) {
                                JSONObject position = (JSONObject) text_position;
                                reviewInfo.m_vPos[2].x = Float.parseFloat(String.valueOf(Objects.requireNonNull(position.get("x"))));
                                reviewInfo.m_vPos[2].y = Float.parseFloat(String.valueOf(Objects.requireNonNull(position.get("y"))));
                                reviewInfo.m_vPos[2].z = Float.parseFloat(String.valueOf(Objects.requireNonNull(position.get("z"))));
                            }
                            if(target_1_position != null) {
                                JSONObject position = (JSONObject) target_1_position;
                                reviewInfo.m_vPos[0].x = Float.parseFloat(String.valueOf(Objects.requireNonNull(position.get("x"))));
                                reviewInfo.m_vPos[0].y = Float.parseFloat(String.valueOf(Objects.requireNonNull(position.get("y"))));
                                reviewInfo.m_vPos[0].z = Float.parseFloat(String.valueOf(Objects.requireNonNull(position.get("z"))));
                            }
                            if(target_2_position != null) {
                                JSONObject position = (JSONObject) target_2_position;
                                reviewInfo.m_vPos[1].x = Float.parseFloat(String.valueOf(Objects.requireNonNull(position.get("x"))));
                                reviewInfo.m_vPos[1].y = Float.parseFloat(String.valueOf(Objects.requireNonNull(position.get("y"))));
                                reviewInfo.m_vPos[1].z = Float.parseFloat(String.valueOf(Objects.requireNonNull(position.get("z"))));
                            }
                            break;
                        }
                        // Circle radius layout: center 0, base 1, radius value 2, text anchor 3;
                        // only the x of slot 2 is written.
                        case "RK_MEASURE_CIRCLE_RADIUS":
                        {
                            reviewInfo.m_kind = MyGLReviewItem.REVIEW_KIND.RK_MEASURE_CIRCLE_RADIUS.ordinal();
                            if(text_position != null) {
                                JSONObject position = (JSONObject) text_position;
                                reviewInfo.m_vPos[3].x = Float.parseFloat(String.valueOf(Objects.requireNonNull(position.get("x"))));
                                reviewInfo.m_vPos[3].y = Float.parseFloat(String.valueOf(Objects.requireNonNull(position.get("y"))));
                                reviewInfo.m_vPos[3].z = Float.parseFloat(String.valueOf(Objects.requireNonNull(position.get("z"))));
                            }
                            if(base_position != null) {
                                JSONObject position = (JSONObject) base_position;
                                reviewInfo.m_vPos[1].x = Float.parseFloat(String.valueOf(Objects.requireNonNull(position.get("x"))));
                                reviewInfo.m_vPos[1].y = Float.parseFloat(String.valueOf(Objects.requireNonNull(position.get("y"))));
                                reviewInfo.m_vPos[1].z = Float.parseFloat(String.valueOf(Objects.requireNonNull(position.get("z"))));
                            }
                            if(center_position != null) {
                                JSONObject position = (JSONObject) center_position;
                                reviewInfo.m_vPos[0].x = Float.parseFloat(String.valueOf(Objects.requireNonNull(position.get("x"))));
                                reviewInfo.m_vPos[0].y = Float.parseFloat(String.valueOf(Objects.requireNonNull(position.get("y"))));
                                reviewInfo.m_vPos[0].z = Float.parseFloat(String.valueOf(Objects.requireNonNull(position.get("z"))));
                            }
                            // The radius is parsed from text, so 12 gives 12.0f; the y and z of
                            // slot 2 keep their values from Init.
                            if(radius != null) {
                                reviewInfo.m_vPos[2].x = Float.parseFloat(String.valueOf(radius));
                            }
                            break;
                        }
                        // The diameter case reads the same keys into the same slots as the radius
                        // case, including "radius" in slot 2, so only the stored kind differs.
                        case "RK_MEASURE_CIRCLE_DIAMETER":
                        {
                            reviewInfo.m_kind = MyGLReviewItem.REVIEW_KIND.RK_MEASURE_CIRCLE_DIAMETER.ordinal();
                            if(text_position != null) {
                                JSONObject position = (JSONObject) text_position;
                                reviewInfo.m_vPos[3].x = Float.parseFloat(String.valueOf(Objects.requireNonNull(position.get("x"))));
                                reviewInfo.m_vPos[3].y = Float.parseFloat(String.valueOf(Objects.requireNonNull(position.get("y"))));
                                reviewInfo.m_vPos[3].z = Float.parseFloat(String.valueOf(Objects.requireNonNull(position.get("z"))));
                            }
                            if(base_position != null) {
                                JSONObject position = (JSONObject) base_position;
                                reviewInfo.m_vPos[1].x = Float.parseFloat(String.valueOf(Objects.requireNonNull(position.get("x"))));
                                reviewInfo.m_vPos[1].y = Float.parseFloat(String.valueOf(Objects.requireNonNull(position.get("y"))));
                                reviewInfo.m_vPos[1].z = Float.parseFloat(String.valueOf(Objects.requireNonNull(position.get("z"))));
                            }
                            if(center_position != null) {
                                JSONObject position = (JSONObject) center_position;
                                reviewInfo.m_vPos[0].x = Float.parseFloat(String.valueOf(Objects.requireNonNull(position.get("x"))));
                                reviewInfo.m_vPos[0].y = Float.parseFloat(String.valueOf(Objects.requireNonNull(position.get("y"))));
                                reviewInfo.m_vPos[0].z = Float.parseFloat(String.valueOf(Objects.requireNonNull(position.get("z"))));
                            }
                            if(radius != null) {
                                reviewInfo.m_vPos[2].x = Float.parseFloat(String.valueOf(radius));
                            }
                            break;
                        }
                        // This layout takes seven slots: base 0, center 2, the z, x and y axis
                        // directions in 3, 4 and 5, and the text anchor in 6.
                        case "RK_MEASURE_POINT_DISTANCE":
                        {
                            reviewInfo.m_kind = MyGLReviewItem.REVIEW_KIND.RK_MEASURE_CIRCLE_CENTER.ordinal();
                            if(text_position != null) {
                                JSONObject position = (JSONObject) text_position;
                                reviewInfo.m_vPos[6].x = Float.parseFloat(String.valueOf(Objects.requireNonNull(position.get("x"))));
                                reviewInfo.m_vPos[6].y = Float.parseFloat(String.valueOf(Objects.requireNonNull(position.get("y"))));
                                reviewInfo.m_vPos[6].z = Float.parseFloat(String.valueOf(Objects.requireNonNull(position.get("z"))));
                            }
                            if(base_position != null) {
                                JSONObject position = (JSONObject) base_position;
                                reviewInfo.m_vPos[0].x = Float.parseFloat(String.valueOf(Objects.requireNonNull(position.get("x"))));
                                reviewInfo.m_vPos[0].y = Float.parseFloat(String.valueOf(Objects.requireNonNull(position.get("y"))));
                                reviewInfo.m_vPos[0].z = Float.parseFloat(String.valueOf(Objects.requireNonNull(position.get("z"))));
                            }
                            if(center_position != null) {
                                JSONObject position = (JSONObject) center_position;
                                reviewInfo.m_vPos[2].x = Float.parseFloat(String.valueOf(Objects.requireNonNull(position.get("x"))));
                                reviewInfo.m_vPos[2].y = Float.parseFloat(String.valueOf(Objects.requireNonNull(position.get("y"))));
                                reviewInfo.m_vPos[2].z = Float.parseFloat(String.valueOf(Objects.requireNonNull(position.get("z"))));
                            }
                            if(x_axis_direction != null) {
                                JSONObject position = (JSONObject) x_axis_direction;
                                reviewInfo.m_vPos[4].x = Float.parseFloat(String.valueOf(Objects.requireNonNull(position.get("x"))));
                                reviewInfo.m_vPos[4].y = Float.parseFloat(String.valueOf(Objects.requireNonNull(position.get("y"))));
                                reviewInfo.m_vPos[4].z = Float.parseFloat(String.valueOf(Objects.requireNonNull(position.get("z"))));
                            }

                            if(y_axis_direction != null) {
                                JSONObject position = (JSONObject) y_axis_direction;
                                reviewInfo.m_vPos[5].x = Float.parseFloat(String.valueOf(Objects.requireNonNull(position.get("x"))));
                                reviewInfo.m_vPos[5].y = Float.parseFloat(String.valueOf(Objects.requireNonNull(position.get("y"))));
                                reviewInfo.m_vPos[5].z = Float.parseFloat(String.valueOf(Objects.requireNonNull(position.get("z"))));
                            }

                            if(z_axis_direction != null) {
                                JSONObject position = (JSONObject) z_axis_direction;
                                reviewInfo.m_vPos[3].x = Float.parseFloat(String.valueOf(Objects.requireNonNull(position.get("x"))));
                                reviewInfo.m_vPos[3].y = Float.parseFloat(String.valueOf(Objects.requireNonNull(position.get("y"))));
                                reviewInfo.m_vPos[3].z = Float.parseFloat(String.valueOf(Objects.requireNonNull(position.get("z"))));
                            }
                            break;
                        }

                        // The axis point distance layouts share slots: first target 0, second
                        // target 3, text 6, and a support direction in 7.
                        case "RK_MEASURE_X_AXIS_POINT_DISTANCE":
                        {
                            reviewInfo.m_kind = MyGLReviewItem.REVIEW_KIND.RK_MEASURE_X_AXIS_POINT_DISTANCE.ordinal();
                            if(text_position != null) {
                                JSONObject position = (JSONObject) text_position;
                                reviewInfo.m_vPos[6].x = Float.parseFloat(String.valueOf(Objects.requireNonNull(position.get("x"))));
                                reviewInfo.m_vPos[6].y = Float.parseFloat(String.valueOf(Objects.requireNonNull(position.get("y"))));
                                reviewInfo.m_vPos[6].z = Float.parseFloat(String.valueOf(Objects.requireNonNull(position.get("z"))));
                            }
                            if(target_1_position != null) {
                                JSONObject position = (JSONObject) target_1_position;
                                reviewInfo.m_vPos[0].x = Float.parseFloat(String.valueOf(Objects.requireNonNull(position.get("x"))));
                                reviewInfo.m_vPos[0].y = Float.parseFloat(String.valueOf(Objects.requireNonNull(position.get("y"))));
                                reviewInfo.m_vPos[0].z = Float.parseFloat(String.valueOf(Objects.requireNonNull(position.get("z"))));
                            }
                            if(target_2_position != null) {
                                JSONObject position = (JSONObject) target_2_position;
                                reviewInfo.m_vPos[3].x = Float.parseFloat(String.valueOf(Objects.requireNonNull(position.get("x"))));
                                reviewInfo.m_vPos[3].y = Float.parseFloat(String.valueOf(Objects.requireNonNull(position.get("y"))));
                                reviewInfo.m_vPos[3].z = Float.parseFloat(String.valueOf(Objects.requireNonNull(position.get("z"))));
                            }
                            // When no support direction is given, slot 7 is set to the unit vector
                            // of this case's own axis, (1, 0, 0), instead of keeping its value
                            // from Init.
                            if(target_2_support_position != null) {
                                JSONObject position = (JSONObject) target_2_support_position;
                                reviewInfo.m_vPos[7].x = Float.parseFloat(String.valueOf(Objects.requireNonNull(position.get("x"))));
                                reviewInfo.m_vPos[7].y = Float.parseFloat(String.valueOf(Objects.requireNonNull(position.get("y"))));
                                reviewInfo.m_vPos[7].z = Float.parseFloat(String.valueOf(Objects.requireNonNull(position.get("z"))));
                            }
                            else
                            {
                                reviewInfo.m_vPos[7].x = 1.0f;
                                reviewInfo.m_vPos[7].y = 0.0f;
                                reviewInfo.m_vPos[7].z = 0.0f;
                            }

                            break;
                        }
                        // Same slots as the X axis case; only the kind and the default support
                        // vector differ.
                        case "RK_MEASURE_Y_AXIS_POINT_DISTANCE":
                        {
                            reviewInfo.m_kind = MyGLReviewItem.REVIEW_KIND.RK_MEASURE_Y_AXIS_POINT_DISTANCE.ordinal();
                            if(text_position != null) {
                                JSONObject position = (JSONObject) text_position;
                                reviewInfo.m_vPos[6].x = Float.parseFloat(String.valueOf(Objects.requireNonNull(position.get("x"))));
                                reviewInfo.m_vPos[6].y = Float.parseFloat(String.valueOf(Objects.requireNonNull(position.get("y"))));
                                reviewInfo.m_vPos[6].z = Float.parseFloat(String.valueOf(Objects.requireNonNull(position.get("z"))));
                            }
                            if(target_1_position != null) {
                                JSONObject position = (JSONObject) target_1_position;
                                reviewInfo.m_vPos[0].x = Float.parseFloat(String.valueOf(Objects.requireNonNull(position.get("x"))));
                                reviewInfo.m_vPos[0].y = Float.parseFloat(String.valueOf(Objects.requireNonNull(position.get("y"))));
                                reviewInfo.m_vPos[0].z = Float.parseFloat(String.valueOf(Objects.requireNonNull(position.get("z"))));
                            }
                            if(target_2_position != null) {
                                JSONObject position = (JSONObject) target_2_position;
                                reviewInfo.m_vPos[3].x = Float.parseFloat(String.valueOf(Objects.requireNonNull(position.get("x"))));
                                reviewInfo.m_vPos[3].y = Float.parseFloat(String.valueOf(Objects.requireNonNull(position.get("y"))));
                                reviewInfo.m_vPos[3].z = Float.parseFloat(String.valueOf(Objects.requireNonNull(position.get("z"))));
                            }
                            if(target_2_support_position != null) {
                                JSONObject position = (JSONObject) target_2_support_position;
                                reviewInfo.m_vPos[7].x = Float.parseFloat(String.valueOf(Objects.requireNonNull(position.get("x"))));
                                reviewInfo.m_vPos[7].y = Float.parseFloat(String.valueOf(Objects.requireNonNull(position.get("y"))));
                                reviewInfo.m_vPos[7].z = Float.parseFloat(String.valueOf(Objects.requireNonNull(position.get("z"))));
                            }
                            else
                            {
                                // Default support vector for the Y case is (0, 1, 0).
                                reviewInfo.m_vPos[7].x = 0.0f;
                                reviewInfo.m_vPos[7].y = 1.0f;
                                reviewInfo.m_vPos[7].z = 0.0f;
                            }

                            break;
                        }
                        // Same slots as the X and Y cases, with the Z kind.
                        case "RK_MEASURE_Z_AXIS_POINT_DISTANCE":
                        {
                            reviewInfo.m_kind = MyGLReviewItem.REVIEW_KIND.RK_MEASURE_Z_AXIS_POINT_DISTANCE.ordinal();
                            if(text_position != null) {
                                JSONObject position = (JSONObject) text_position;
                                reviewInfo.m_vPos[6].x = Float.parseFloat(String.valueOf(Objects.requireNonNull(position.get("x"))));
                                reviewInfo.m_vPos[6].y = Float.parseFloat(String.valueOf(Objects.requireNonNull(position.get("y"))));
                                reviewInfo.m_vPos[6].z = Float.parseFloat(String.valueOf(Objects.requireNonNull(position.get("z"))));
                            }
                            if(target_1_position != null) {
                                JSONObject position = (JSONObject) target_1_position;
                                reviewInfo.m_vPos[0].x = Float.parseFloat(String.valueOf(Objects.requireNonNull(position.get("x"))));
                                reviewInfo.m_vPos[0].y = Float.parseFloat(String.valueOf(Objects.requireNonNull(position.get("y"))));
                                reviewInfo.m_vPos[0].z = Float.parseFloat(String.valueOf(Objects.requireNonNull(position.get("z"))));
                            }
                            if(target_2_position != null) {
                                JSONObject position = (JSONObject) target_2_position;
                                reviewInfo.m_vPos[3].x = Float.parseFloat(String.valueOf(Objects.requireNonNull(position.get("x"))));
                                reviewInfo.m_vPos[3].y = Float.parseFloat(String.valueOf(Objects.requireNonNull(position.get("y"))));
                                reviewInfo.m_vPos[3].z = Float.parseFloat(String.valueOf(Objects.requireNonNull(position.get("z"))));
                            }
                            if(target_2_support_position != null) {
                                JSONObject position = (JSONObject) target_2_support_position;
                                reviewInfo.m_vPos[7].x = Float.parseFloat(String.valueOf(Objects.requireNonNull(position.get("x"))));
                                reviewInfo.m_vPos[7].y = Float.parseFloat(String.valueOf(Objects.requireNonNull(position.get("y"))));
                                reviewInfo.m_vPos[7].z = Float.parseFloat(String.valueOf(Objects.requireNonNull(position.get("z"))));
                            }
                            else
                            {
                                // Default support vector for the Z case is (0, 0, 1).
                                reviewInfo.m_vPos[7].x = 0.0f;
                                reviewInfo.m_vPos[7].y = 0.0f;
                                reviewInfo.m_vPos[7].z = 1.0f;
                            }

                            break;
                        }
                        // Custom axis layout: first target 0, second target 1, axis direction 2,
                        // text 3, support 4; the axis direction is not defaulted, so without it
                        // slot 2 keeps its value from Init.
                        case "RK_MEASURE_CUSTOM_AXIS_DISTANCE":
                        {
                            reviewInfo.m_kind = MyGLReviewItem.REVIEW_KIND.RK_MEASURE_CUSTOM_AXIS_DISTANCE.ordinal();
                            if(text_position != null) {
                                JSONObject position = (JSONObject) text_position;
                                reviewInfo.m_vPos[3].x = Float.parseFloat(String.valueOf(Objects.requireNonNull(position.get("x"))));
                                reviewInfo.m_vPos[3].y = Float.parseFloat(String.valueOf(Objects.requireNonNull(position.get("y"))));
                                reviewInfo.m_vPos[3].z = Float.parseFloat(String.valueOf(Objects.requireNonNull(position.get("z"))));
                            }
                            if(target_1_position != null) {
                                JSONObject position = (JSONObject) target_1_position;
                                reviewInfo.m_vPos[0].x = Float.parseFloat(String.valueOf(Objects.requireNonNull(position.get("x"))));
                                reviewInfo.m_vPos[0].y = Float.parseFloat(String.valueOf(Objects.requireNonNull(position.get("y"))));
                                reviewInfo.m_vPos[0].z = Float.parseFloat(String.valueOf(Objects.requireNonNull(position.get("z"))));
                            }
                            if(target_2_position != null) {
                                JSONObject position = (JSONObject) target_2_position;
                                reviewInfo.m_vPos[1].x = Float.parseFloat(String.valueOf(Objects.requireNonNull(position.get("x"))));
                                reviewInfo.m_vPos[1].y = Float.parseFloat(String.valueOf(Objects.requireNonNull(position.get("y"))));
                                reviewInfo.m_vPos[1].z = Float.parseFloat(String.valueOf(Objects.requireNonNull(position.get("z"))));
                            }
                            if(axis_direction != null) {
                                JSONObject position = (JSONObject) axis_direction;
                                reviewInfo.m_vPos[2].x = Float.parseFloat(String.valueOf(Objects.requireNonNull(position.get("x"))));
                                reviewInfo.m_vPos[2].y = Float.parseFloat(String.valueOf(Objects.requireNonNull(position.get("y"))));
                                reviewInfo.m_vPos[2].z = Float.parseFloat(String.valueOf(Objects.requireNonNull(position.get("z"))));
                            }
                            // The support position goes into slot 4 here rather than slot 7 as in
                            // the fixed-axis cases.
                            if(target_2_support_position != null) {
                                JSONObject position = (JSONObject) target_2_support_position;
                                reviewInfo.m_vPos[4].x = Float.parseFloat(String.valueOf(Objects.requireNonNull(position.get("x"))));
                                reviewInfo.m_vPos[4].y = Float.parseFloat(String.valueOf(Objects.requireNonNull(position.get("y"))));
                                reviewInfo.m_vPos[4].z = Float.parseFloat(String.valueOf(Objects.requireNonNull(position.get("z"))));
                            }
                            else
                            {
                                // Without a support position, slot 4 is set to the zero vector
                                // instead of an axis default.
                                reviewInfo.m_vPos[4].x = 0.0f;
                                reviewInfo.m_vPos[4].y = 0.0f;
                                reviewInfo.m_vPos[4].z = 0.0f;
                            }

                            break;
                        }
                        // Plane distance layout: first target 0, plane normal 1, second target 2
                        // and again 4, text anchor 3.
                        case "RK_MEASURE_PLANE_PARALLEL_DISTANCE":
                        {
                            reviewInfo.m_kind = MyGLReviewItem.REVIEW_KIND.RK_MEASURE_PLANE_PARALLEL_DISTANCE.ordinal();

                            if(text_position != null) {
                                JSONObject position = (JSONObject) text_position;
                                reviewInfo.m_vPos[3].x = Float.parseFloat(String.valueOf(Objects.requireNonNull(position.get("x"))));
                                reviewInfo.m_vPos[3].y = Float.parseFloat(String.valueOf(Objects.requireNonNull(position.get("y"))));
                                reviewInfo.m_vPos[3].z = Float.parseFloat(String.valueOf(Objects.requireNonNull(position.get("z"))));
                            }
                            if(target_1_position != null) {
                                JSONObject position = (JSONObject) target_1_position;
                                reviewInfo.m_vPos[0].x = Float.parseFloat(String.valueOf(Objects.requireNonNull(position.get("x"))));
                                reviewInfo.m_vPos[0].y = Float.parseFloat(String.valueOf(Objects.requireNonNull(position.get("y"))));
                                reviewInfo.m_vPos[0].z = Float.parseFloat(String.valueOf(Objects.requireNonNull(position.get("z"))));
                            }
                            if(target_2_position != null) {
                                JSONObject position = (JSONObject) target_2_position;
                                reviewInfo.m_vPos[2].x = Float.parseFloat(String.valueOf(Objects.requireNonNull(position.get("x"))));
                                reviewInfo.m_vPos[2].y = Float.parseFloat(String.valueOf(Objects.requireNonNull(position.get("y"))));
                                reviewInfo.m_vPos[2].z = Float.parseFloat(String.valueOf(Objects.requireNonNull(position.get("z"))));

                                // The second target is written into slot 4 as well as slot 2, so
                                // both slots hold the same point right after loading.
                                reviewInfo.m_vPos[4].x = Float.parseFloat(String.valueOf(Objects.requireNonNull(position.get("x"))));
                                reviewInfo.m_vPos[4].y = Float.parseFloat(String.valueOf(Objects.requireNonNull(position.get("y"))));
                                reviewInfo.m_vPos[4].z = Float.parseFloat(String.valueOf(Objects.requireNonNull(position.get("z"))));

                            }
                            // The normal is read like a position, with its x, y and z all
                            // required; when it is absent slot 1 keeps its value from Init.
                            if(plane_normal_direction != null) {
                                JSONObject position = (JSONObject) plane_normal_direction;
                                reviewInfo.m_vPos[1].x = Float.parseFloat(String.valueOf(Objects.requireNonNull(position.get("x"))));
                                reviewInfo.m_vPos[1].y = Float.parseFloat(String.valueOf(Objects.requireNonNull(position.get("y"))));
                                reviewInfo.m_vPos[1].z = Float.parseFloat(String.valueOf(Objects.requireNonNull(position.get("z"))));
                            }
                            break;
                        }
                        // Unknown measure kinds fall through with no kind set, and the item is
                        // still styled and registered, just as unknown note kinds are.
                        default:
                            break;
                    }


                    //------------------------------------------------*/
                    // style =========================================
                    //------------------------------------------------*/
                    if(style != null)
                    {
                        float argb[];
                        // The measure style block follows the note block key for key and field for
                        // field, so a change to one normally needs the same change in the other.
                        JSONObject styleAll = (JSONObject)style;
                        Object font_size = ((JSONObject)Objects.requireNonNull(styleAll.get("font"))).get("size");
                        reviewInfo.m_fFontSize = Float.parseFloat(Objects.requireNonNull(font_size).toString());

                        Object font_color = ((JSONObject)Objects.requireNonNull(styleAll.get("font"))).get("color");
                        argb =  VIZCoreUtility.hexToArgb(Objects.requireNonNull(font_color.toString()));
                        reviewInfo.m_colText = new MyGLColor4(argb[1],argb[2],argb[3], argb[0]);


                        Object line_size = ((JSONObject)Objects.requireNonNull(styleAll.get("line"))).get("thickness");
                        reviewInfo.m_fLineWidth = Float.parseFloat(Objects.requireNonNull(line_size).toString());

                        Object line_color = ((JSONObject)Objects.requireNonNull(styleAll.get("line"))).get("color");
                        argb = VIZCoreUtility.hexToArgb(Objects.requireNonNull(line_color.toString()));

                        reviewInfo.m_colLine = new MyGLColor4(argb[1],argb[2],argb[3], argb[0]);

                        // As for notes, "background" and "border" each need an "enable" key, and
                        // their colors are read only when it is true.
                        Object enable = ((JSONObject)Objects.requireNonNull(styleAll.get("background"))).get("enable");

                        boolean bFlag =  enable.toString().toLowerCase().equals("true");
                        if(bFlag == true)
                        {
                            Object background_color = ((JSONObject)Objects.requireNonNull(styleAll.get("background"))).get("color");
                            argb =  VIZCoreUtility.hexToArgb(Objects.requireNonNull(background_color.toString()));
                            reviewInfo.m_colBox = new MyGLColor4(argb[1],argb[2],argb[3], argb[0]);
                        }

                        enable = ((JSONObject)Objects.requireNonNull(styleAll.get("border"))).get("enable");
                        bFlag =  enable.toString().toLowerCase().equals("true");
                        if(bFlag == true)
                        {
                            Object border_color = ((JSONObject)Objects.requireNonNull(styleAll.get("border"))).get("color");
                            argb =  VIZCoreUtility.hexToArgb(Objects.requireNonNull(border_color.toString()));
                            reviewInfo.m_colBoxLine = new MyGLColor4(argb[1],argb[2],argb[3], argb[0]);

                        }

                        Object arrow_color = ((JSONObject)Objects.requireNonNull(styleAll.get("arrow"))).get("color");
                        argb =  VIZCoreUtility.hexToArgb(Objects.requireNonNull(arrow_color.toString()));
                        reviewInfo.m_colRoundFill = new MyGLColor4(argb[1],argb[2],argb[3], argb[0]);

                    }


                    // Registration order matches notes: the item is handed to the library before
                    // the core is asked for its Review.
                    reviewInfo.AddReviewItem();
                    Review one = this.vizcore.SetReviewItem(reviewInfo.m_ID);
                    // Entries with the same ID, even one note and one measure, replace each other
                    // in the map because both arrays share one key space.
                    this.vizcore.mapReview.put( reviewInfo.m_ID, one);

                }
            }



        }  catch (IOException | ParseException e) {
            // Only I/O and parse failures get a stack trace; both paths log the message under the
            // tag "VIZCore" and then fall through to the redraw.
            e.printStackTrace();
            Log.e( "VIZCore", "Error: " + e.getMessage());
        } catch (Exception e) {
            // Cast, number-format and null-key failures land here; a NullPointerException from
            // requireNonNull has no message, so the log reads "Error: null".
            Log.e( "VIZCore", "Error: " + e.getMessage());
        }

        // The redraw runs after a full load and after any caught failure, so the view shows
        // whatever part was loaded; only the early return for null or empty input skips it.
        this.vizcore.update();
    }


}
