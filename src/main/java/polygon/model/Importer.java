package polygon.model;

import java.util.ArrayList;

public class Importer {
	
	private ArrayList<Token> tokens;
	
	enum TokenType {
		TEXT,
		NUMBER,
		COORD_SEPARATOR,
		POINT_SEPARATOR,
		POLYGON_SEPARATOR
	}
	
	/**
	 * Token in import text.
	 */
	public class Token {
		
		private TokenType type;
		
		private String text;
		
		private int start;
		private int end;
		
		public Token(TokenType type, String text, int start, int end) {
			this.type = type;
			this.text = text;
			this.start = start;
			this.end = end;
		}

		public TokenType getType() {
			return type;
		}
		
		public float getFloat() {
			return Float.parseFloat(getText());
		}
		
		private String getText() {
			return text.substring(start, end);
		}
	}
	
	
	
	private Area area = null;
	
	public Importer() {
		tokens = new ArrayList<Token>();
	}
	
	public void process(String text) {
		area = null;
		
		tokenize(text);
		extract();
	}

	private void extract() {
		
		ArrayList<Float> coords = new ArrayList<Float>();
		ArrayList<Integer> polygonPoints = new ArrayList<Integer>();
		
		area = new Area();
		
		
		// read commanded format
		for (Token token : tokens) {
			
			switch (token.getType()) {
			case NUMBER:
				coords.add(token.getFloat());
				break;
			case POINT_SEPARATOR:
				// A point is made only when exactly two numbers precede the separator. Any other
				// count is dropped.
				if (coords.size() == 2) {
					int index = area.addPoint(new Point(coords.get(0), coords.get(1)));
					polygonPoints.add(index);
				}
				coords.clear();
				break;
			case POLYGON_SEPARATOR:
				Polygon polygon = new Polygon();
				polygon.addAll(polygonPoints);
				
				area.addPolygon(polygon);
				
				polygonPoints.clear();
				coords.clear();
				break;
			default:
				break;
			}
			
		}
		
		
		// try to read pure numbers format
		if (area.getPoints().isEmpty()) {
			// Pairs numbers in order and ignores an odd trailing number. For example, 1 2 3 4 5
			// gives (1,2) and (3,4).
			for (int i = 0; i + 1 < coords.size(); i+=2) { // skip isolated coordinate if exists
				int index = area.addPoint(new Point(coords.get(i), coords.get(i+1)));
				polygonPoints.add(index);
			}
		}
		
		// create polygon from added points
		if (area.getPolygons().isEmpty()) {
			Polygon polygon = new Polygon();
			polygon.addAll(polygonPoints);
			
			area.addPolygon(polygon);
		}
		
	}

	/**
	 * Splits the text into alternating runs of number and non-number characters. Digits belong to
	 * numbers, as do one '.' per number and a '-' that starts one. For example, "a1.5,-2" gives
	 * TEXT "a", NUMBER "1.5", TEXT ",", NUMBER "-2". A run with no digit, such as a lone "-", is
	 * TEXT.
	 */
	private void tokenize(String s) {
		tokens.clear();
		
		int start = 0;
		boolean number = false;
		boolean dot = false;
		
		// The extra step at s.length() flushes the final run.
		for (int i = 0; i <= s.length(); i++) {
			boolean separate = false;
			
			if (i == s.length()) {
				separate = true;
			} else if (s.charAt(i) >= '0' && s.charAt(i) <= '9' || s.charAt(i) == '-') {
				if (!number || s.charAt(i) == '-') {
					separate = true;
				}
			} else if (number) {
				if (dot || s.charAt(i) != '.') {
					separate = true;
				} else {
					dot = true;
				}
			}
			
			if (separate) {
				// The check skips the empty run produced when the text starts with a number.
				if (i > start) {
					boolean digits = s.substring(start, i).matches(".*[0-9].*");
					tokens.add(new Token(number && digits ? TokenType.NUMBER : TokenType.TEXT, s, start, i));
				}
				
				// Runs alternate, so each separation switches between number and text.
				number = !number;
				dot = false;
				start = i;
			}
			
		}
	}
	
	public Area getArea() {
		return area;
	}
	
}
