/*
 * Turns a category word list into level files for the current pack. Words are read one per line as
 * Cp1252 from Categories/<fileName>.txt, shuffled, upper-cased, trimmed and written 28 to a file
 * under packfiles. Files are numbered on from the pack's existing level count, and at most 25 are
 * written. Only after the last full file does generatedLevels rise and the categories get saved,
 * and they are reloaded on every exit.
 */
package com.ralrozo.wordsearchelite;

import android.content.Context;

import com.ralrozo.an.config.Config;
import com.ralrozo.an.game.SettingsMenu;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;

public class WordPackGenerator {
	private static void loadWordList(Context context, String category, ArrayList<String> wordList)
	{
		try{
			// A read failure is printed and keeps whatever lines were read, possibly none.
			InputStream isr = context.getAssets().open("Categories/" + category + ".txt");
			BufferedReader br = new BufferedReader(new InputStreamReader(isr, "Cp1252"));
			
			String line = br.readLine();
			
			while(line != null){
				
				wordList.add(line);
				line = br.readLine();
				
			}
			br.close();
			
		}catch(IOException e){
			System.out.println("------pack gen exception:" + e.toString());
		}
	}
	
	private static int divide (int i, int j)
	{
		return i / j;
	}

	public static void generatePackFiles(Context context, int p)
	{
		String category = Config.packs[Config.getCurrentPack()].fileName;
		
		new File(context.getFilesDir(), "packfiles").mkdir();
		ArrayList<String> wordList = new ArrayList<String>();
		WordPackGenerator.loadWordList(context, category, wordList);
		
		Collections.shuffle(wordList);
		
		int pack = Config.packs[Config.getCurrentPack()].number; 
		int pack_start = Config.packs[Config.getCurrentPack()].levels.length; 

		BufferedWriter bw = null;

		try{
			int lineCount = 0;
			int pack_current = 0;
			// 28 words per level file
			int numLevels = divide(wordList.size(), 28);
			numLevels = clampToMax25(numLevels);

			for (int i = 0; i < wordList.size(); i++)
			{

				String wordS = wordList.get(i).toUpperCase().trim();

				if (lineCount == 0)
				{
					// With 10 existing levels the names end _L10, _L11 and so on, each tagged with
					// the chosen language code and pack number.
					FileWriter fw = new FileWriter(context.getFilesDir() + "/packfiles/" + "LANG" + SettingsMenu.items[AppSettings.languageIndex].code + "_P" + pack + "_L" + ((pack_start + pack_current)) + ".txt");
					bw = new BufferedWriter(fw);
				}

				bw.write(wordS);
				bw.newLine();

				// lineCount runs 0 to 27, so each file gets exactly 28 words before it is closed.
				if (lineCount >= 27)
				{
					pack_current++;
					bw.close();

					if (pack_current >= numLevels){
						Config.packs[Config.getCurrentPack()].generatedLevels += numLevels;
						Config.saveCategories(context);
						return;
					}
					lineCount = 0;
				}
				else
				{
					lineCount++;
				}
			}

			// With fewer than 28 words numLevels is 0, so every word goes into one file but
			// generatedLevels is not raised.
			if (bw != null) bw.close();

		}catch (Exception e){
			System.out.println ("----file exception:" + e.toString());
		} finally {
			// Runs on every exit, including the early return and any exception, and closes a
			// writer that a failed write left open.
			try {
				if (bw != null) bw.close();
			} catch (IOException e) {
			}
			Config.loadCategories(context);
		}

	}
	
	private static int clampToMax25(int numLevels) {
		if(numLevels >= 25) {
			return 25;
		}
		return numLevels;
	}

}
